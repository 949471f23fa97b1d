/*
 * Serializable value object for one live-feed item, mixing text fields with int counters and flags
 * that start at 0. Besides its content, each item carries the paging numbers (currentPage,
 * totalPage) of the response that delivered it. Equality and hashing depend on id only, so list
 * operations built on equals, such as contains, indexOf or remove, match items by id whatever
 * their other fields hold.
 */
package com.jalvirex.limitup.android.bean;

import java.io.Serializable;

/**
 * One live-feed item. readed 0 means unread; important comes from the server's "recommend".
 */
public class LiveBean implements Serializable {

    private String content;
    private String date;
    private String flag;
    private String from;
    private String hour;
    private String id;
    private String time;
    private String title;
    private String url;
    /**
     * Paging position of the response the item came in; the int default 0 holds until it is set.
     */
    private int currentPage;
    private int totalPage;
    /**
     * An int that reads 0 until setImportant is called.
     */
    private int important;
    private int productType;
    /**
     * 0 by default, so a newly built item counts as unread until setReaded changes it.
     */
    private int readed;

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

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getHour() {
        return hour;
    }

    public void setHour(String hour) {
        this.hour = hour;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    public int getImportant() {
        return important;
    }

    public void setImportant(int important) {
        this.important = important;
    }

    public int getProductType() {
        return productType;
    }

    public void setProductType(int productType) {
        this.productType = productType;
    }

    public int getReaded() {
        return readed;
    }

    public void setReaded(int readed) {
        this.readed = readed;
    }

    /**
     * Two items are equal when their ids are: lists are de-duplicated and searched with a probe
     * that carries only the id.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof LiveBean)) {
            return false;
        }
        LiveBean other = (LiveBean) o;
        // Null-safe: an item without an id equals only another item without an id. Example: a
        // probe with id "7" equals a full item with id "7" even though every other field differs.
        return id == null ? other.id == null : id.equals(other.id);
    }

    @Override
    public int hashCode() {
        // Consistent with equals: hashing only the id lets hash-based sets drop duplicates by id;
        // a null id hashes to 0.
        return id == null ? 0 : id.hashCode();
    }
}
