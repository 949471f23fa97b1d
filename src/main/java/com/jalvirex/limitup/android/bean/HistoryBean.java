/*
 * Groups one date's values, several strings and two raw lists, each with its own getter and
 * setter. Setters assign their argument directly, with no checks, and unset fields read back as
 * null.
 */
package com.jalvirex.limitup.android.bean;

import java.util.List;

public class HistoryBean {
	private String date;
	/**
	 * A raw List whose element type is unchecked; the setter keeps the caller's reference.
	 */
	private List stockList;
	private String zhZf;
	private String szZf;
	private String benifit;
	/**
	 * Each of these has its own accessor pair, and nothing keeps it consistent with the similarly
	 * named field above.
	 */
	private String zhZfBao;
        private String szZfBao;
        private String benifitBao;
        /**
         * A second raw List, separate from stockList; setting one leaves the other unchanged.
         */
        private List stockKongList;
	
	
        public String getZhZfBao() {
            return zhZfBao;
        }
        public void setZhZfBao(String zhZfBao) {
            this.zhZfBao = zhZfBao;
        }
        public String getSzZfBao() {
            return szZfBao;
        }
        public void setSzZfBao(String szZfBao) {
            this.szZfBao = szZfBao;
        }
        public String getBenifitBao() {
            return benifitBao;
        }
        public void setBenifitBao(String benifitBao) {
            this.benifitBao = benifitBao;
        }
        public List getStockKongList() {
            return stockKongList;
        }
        public void setStockKongList(List stockKongList) {
            this.stockKongList = stockKongList;
        }
        public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public List getStockList() {
		return stockList;
	}
	public void setStockList(List stockList) {
		this.stockList = stockList;
	}
	public String getZhZf() {
		return zhZf;
	}
	public void setZhZf(String zhZf) {
		this.zhZf = zhZf;
	}
	public String getSzZf() {
		return szZf;
	}
	public void setSzZf(String szZf) {
		this.szZf = szZf;
	}
	public String getBenifit() {
		return benifit;
	}
	public void setBenifit(String benifit) {
		this.benifit = benifit;
	}
	
	
}
