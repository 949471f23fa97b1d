/*
 * Carries a set of day-level text values plus a list of stock entries, each exposed through a
 * plain getter and setter. The title, star and position fields are declared above their accessors
 * and the remaining fields below them, which makes no difference in Java. No setter validates or
 * converts its input. Any field not set stays null.
 */
package com.jalvirex.limitup.android.bean;

import java.util.List;

public class DayInfoBean {
    private String yesTitle;
    private String todayTitle;
    private String before_yesTitle;
    /**
     * Star values are strings and are returned unparsed.
     */
    private String sellStar;
    private String buyStar;
    private String position;
    
    public String getSellStar() {
        return sellStar;
    }

    public void setSellStar(String sellStar) {
        this.sellStar = sellStar;
    }

    public String getBuyStar() {
        return buyStar;
    }

    public void setBuyStar(String buyStar) {
        this.buyStar = buyStar;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getBefore_yesTitle() {
        return before_yesTitle;
    }

    public void setBefore_yesTitle(String before_yesTitle) {
        this.before_yesTitle = before_yesTitle;
    }

    public String getTodayTitle() {
        return todayTitle;
    }

    public void setTodayTitle(String todayTitle) {
        this.todayTitle = todayTitle;
    }

    public String getYesTitle() {
        return yesTitle;
    }
    
    public void setYesTitle(String yesTitle) {
        this.yesTitle = yesTitle;
    }
    /**
     * These fields are declared after the earlier accessors; Java field order has no effect on how
     * they behave.
     */
    private String content;
	private String dayinfoId;
	private String szUppercent;
	private String totaluppercent;
	private String minusSz;
	/**
	 * A raw List, so element types are not checked at compile time and each caller must cast what
	 * it reads.
	 */
	private List stockInfos;
	
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getDayinfoId() {
		return dayinfoId;
	}
	public void setDayinfoId(String dayinfoId) {
		this.dayinfoId = dayinfoId;
	}
	public String getSzUppercent() {
		return szUppercent;
	}
	public void setSzUppercent(String szUppercent) {
		this.szUppercent = szUppercent;
	}
	public String getMinusSz() {
		return minusSz;
	}
	public void setMinusSz(String minusSz) {
		this.minusSz = minusSz;
	}
	public String getTotaluppercent() {
		return totaluppercent;
	}
	public void setTotaluppercent(String totaluppercent) {
		this.totaluppercent = totaluppercent;
	}
	public List getStockInfos() {
		return stockInfos;
	}
	/**
	 * The setter stores the caller's list reference itself, so later changes to that list show
	 * through getStockInfos.
	 */
	public void setStockInfos(List stockInfos) {
		this.stockInfos = stockInfos;
	}
	

}
