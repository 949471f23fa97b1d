/*
 * Serializable value object for one article; every property is a string with a plain getter and
 * setter. Its identity is the id alone: equals and hashCode both read only id, so two beans with
 * the same id but different titles or content count as the same article, and adding the second to
 * a HashSet leaves the first in place.
 */
package com.jalvirex.limitup.android.bean;

import java.io.Serializable;

/**
 * An article: its text, date, read count and the stocks it names ("name:market:code,...").
 */
public class InfoBean implements Serializable {

    private String content;
    private String date;
    private String id;
    private String pid;
    private String readTimes;
    private String stock;
    private String stockCodeMarket;
    private String time;
    private String title;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getReadTimes() {
        return readTimes;
    }

    public void setReadTimes(String readTimes) {
        this.readTimes = readTimes;
    }

    public String getStock() {
        return stock;
    }

    public void setStock(String stock) {
        this.stock = stock;
    }

    public String getStockCodeMarket() {
        return stockCodeMarket;
    }

    public void setStockCodeMarket(String stockCodeMarket) {
        this.stockCodeMarket = stockCodeMarket;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Two articles are equal when their ids are, so a freshly parsed list can be merged without
     * duplicates.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // instanceof also rejects null, and it lets an instance of a subclass compare equal by id.
        if (!(o instanceof InfoBean)) {
            return false;
        }
        InfoBean other = (InfoBean) o;
        // Null-safe: two articles whose ids are both null are equal, and a null id never equals a
        // non-null one.
        return id == null ? other.id == null : id.equals(other.id);
    }

    @Override
    public int hashCode() {
        // Hashing the id alone keeps hashCode consistent with equals; every id-less article hashes
        // to 0.
        return id == null ? 0 : id.hashCode();
    }
}
