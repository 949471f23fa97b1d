/*
 * Holds one quote as a plain bean: each getter and setter stores or returns its field unchanged,
 * with no checks or conversion. Only equals and hashCode add behaviour, and both read market and
 * code alone. So two quotes of the same security compare equal even when every price differs,
 * which lets a probe built from just those two fields find a quote in a list or hash collection.
 * Being Serializable, a whole quote can be written out with Java serialization.
 */
package com.jalvirex.limitup.android.bean;

import java.io.Serializable;

/**
 * A stock or index quote. Prices shown as received are text; those the screens compute with are
 * double.
 */
public class PriceInfo implements Serializable {

    /**
     * amount, like the other String fields, is stored exactly as set, so it may be null or empty.
     */
    private String amount;
    private String benefitPercent;
    private String buy;
    private String buyPrice_dark;
    private String code;
    private String high;
    private String industryCode;
    private String industryName;
    /**
     * inside is kept as text while outside is a double, so code that compares the two must parse
     * inside first; an inside that was never set is null.
     */
    private String inside;
    private String low;
    private String ltsz;
    private String market;
    private String minusSz;
    private String name;
    /**
     * now stays the text as received; it is null until set, and code that computes with it has to
     * parse the string.
     */
    private String now;
    private String pyname;
    private String sell;
    private String sellPrice_dark;
    private String sell_state;
    private String szUppercent;
    private String totalUppercent;
    private String type;
    private String uppercent_dark;
    private String volume;
    private String zsz;
    /**
     * The double fields read 0.0 until set, so an unfilled quote shows zero here instead of the
     * null that the text fields give.
     */
    private double flux;
    private double hsl;
    private double open;
    private double openSzindexT;
    private double openT;
    private double outside;
    private double prg;
    private double up;
    private double uppercent;
    private double yesterday;
    /**
     * Both ints default to 0 and take no part in equals or hashCode.
     */
    private int id;
    private int stockIndex;

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getBenefitPercent() {
        return benefitPercent;
    }

    public void setBenefitPercent(String benefitPercent) {
        this.benefitPercent = benefitPercent;
    }

    public String getBuy() {
        return buy;
    }

    public void setBuy(String buy) {
        this.buy = buy;
    }

    public String getBuyPrice_dark() {
        return buyPrice_dark;
    }

    public void setBuyPrice_dark(String buyPrice_dark) {
        this.buyPrice_dark = buyPrice_dark;
    }

    public String getCode() {
        return code;
    }

    /**
     * code is one of the two equality keys, so changing it on a quote already held in a HashSet,
     * or used as a HashMap key, leaves the quote filed under its old hash.
     */
    public void setCode(String code) {
        this.code = code;
    }

    public String getHigh() {
        return high;
    }

    public void setHigh(String high) {
        this.high = high;
    }

    public String getIndustryCode() {
        return industryCode;
    }

    public void setIndustryCode(String industryCode) {
        this.industryCode = industryCode;
    }

    public String getIndustryName() {
        return industryName;
    }

    public void setIndustryName(String industryName) {
        this.industryName = industryName;
    }

    public String getInside() {
        return inside;
    }

    public void setInside(String inside) {
        this.inside = inside;
    }

    public String getLow() {
        return low;
    }

    public void setLow(String low) {
        this.low = low;
    }

    public String getLtsz() {
        return ltsz;
    }

    public void setLtsz(String ltsz) {
        this.ltsz = ltsz;
    }

    public String getMarket() {
        return market;
    }

    /**
     * Same rule as setCode: market feeds equals and hashCode, so set it before the quote goes into
     * a hash collection.
     */
    public void setMarket(String market) {
        this.market = market;
    }

    public String getMinusSz() {
        return minusSz;
    }

    public void setMinusSz(String minusSz) {
        this.minusSz = minusSz;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNow() {
        return now;
    }

    public void setNow(String now) {
        this.now = now;
    }

    public String getPyname() {
        return pyname;
    }

    public void setPyname(String pyname) {
        this.pyname = pyname;
    }

    public String getSell() {
        return sell;
    }

    public void setSell(String sell) {
        this.sell = sell;
    }

    public String getSellPrice_dark() {
        return sellPrice_dark;
    }

    public void setSellPrice_dark(String sellPrice_dark) {
        this.sellPrice_dark = sellPrice_dark;
    }

    public String getSell_state() {
        return sell_state;
    }

    public void setSell_state(String sell_state) {
        this.sell_state = sell_state;
    }

    public String getSzUppercent() {
        return szUppercent;
    }

    public void setSzUppercent(String szUppercent) {
        this.szUppercent = szUppercent;
    }

    public String getTotalUppercent() {
        return totalUppercent;
    }

    public void setTotalUppercent(String totalUppercent) {
        this.totalUppercent = totalUppercent;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUppercent_dark() {
        return uppercent_dark;
    }

    public void setUppercent_dark(String uppercent_dark) {
        this.uppercent_dark = uppercent_dark;
    }

    public String getVolume() {
        return volume;
    }

    public void setVolume(String volume) {
        this.volume = volume;
    }

    public String getZsz() {
        return zsz;
    }

    public void setZsz(String zsz) {
        this.zsz = zsz;
    }

    public double getFlux() {
        return flux;
    }

    public void setFlux(double flux) {
        this.flux = flux;
    }

    public double getHsl() {
        return hsl;
    }

    public void setHsl(double hsl) {
        this.hsl = hsl;
    }

    public double getOpen() {
        return open;
    }

    public void setOpen(double open) {
        this.open = open;
    }

    public double getOpenSzindexT() {
        return openSzindexT;
    }

    public void setOpenSzindexT(double openSzindexT) {
        this.openSzindexT = openSzindexT;
    }

    public double getOpenT() {
        return openT;
    }

    public void setOpenT(double openT) {
        this.openT = openT;
    }

    public double getOutside() {
        return outside;
    }

    public void setOutside(double outside) {
        this.outside = outside;
    }

    public double getPrg() {
        return prg;
    }

    public void setPrg(double prg) {
        this.prg = prg;
    }

    public double getUp() {
        return up;
    }

    public void setUp(double up) {
        this.up = up;
    }

    public double getUppercent() {
        return uppercent;
    }

    public void setUppercent(double uppercent) {
        this.uppercent = uppercent;
    }

    public double getYesterday() {
        return yesterday;
    }

    public void setYesterday(double yesterday) {
        this.yesterday = yesterday;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getStockIndex() {
        return stockIndex;
    }

    public void setStockIndex(int stockIndex) {
        this.stockIndex = stockIndex;
    }

    /**
     * Two quotes are equal when market and code are: the watch list is searched with a probe that
     * carries only those two.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // instanceof is false for null, so equals(null) returns false; a subclass with the same
        // market and code also counts as equal.
        if (!(o instanceof PriceInfo)) {
            return false;
        }
        PriceInfo other = (PriceInfo) o;
        // E.g. {market "SH", code "600000", now "10.5"} equals {market "SH", code "600000", now
        // "11.0"}, while a probe whose code is null matches only quotes whose code is null too.
        return (market == null ? other.market == null : market.equals(other.market))
                && (code == null ? other.code == null : code.equals(other.code));
    }

    @Override
    public int hashCode() {
        // Built from the same two fields as equals, so equal quotes hash alike; with both fields
        // null the hash is 0, and a null market leaves just code.hashCode().
        return 31 * (market == null ? 0 : market.hashCode()) + (code == null ? 0 : code.hashCode());
    }
}
