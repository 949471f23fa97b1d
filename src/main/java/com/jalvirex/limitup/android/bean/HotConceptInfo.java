/*
 * Pairs one concept with one stock: the concept's id, name and rise, then the stock's id, name,
 * price and rise. All seven properties are strings with plain getters and setters, so prices and
 * percentages stay as text and must be parsed by whoever computes with them. No equals is defined,
 * so two instances match only when they are the same object.
 */
package com.jalvirex.limitup.android.bean;

/**
 * A hot concept and its leading stock, as the hot-concept lists deliver them.
 */
public class HotConceptInfo {

    private String conceptId;
    private String conceptName;
    /**
     * Percent change kept as text exactly as received; no sign or unit is added here.
     */
    private String conceptUpPercent;
    private String stockId;
    private String stockName;
    /**
     * Nothing here checks that the price parses as a number.
     */
    private String stockPrice;
    private String stockUpPercent;

    public String getConceptId() {
        return conceptId;
    }

    public void setConceptId(String conceptId) {
        this.conceptId = conceptId;
    }

    public String getConceptName() {
        return conceptName;
    }

    public void setConceptName(String conceptName) {
        this.conceptName = conceptName;
    }

    public String getConceptUpPercent() {
        return conceptUpPercent;
    }

    public void setConceptUpPercent(String conceptUpPercent) {
        this.conceptUpPercent = conceptUpPercent;
    }

    public String getStockId() {
        return stockId;
    }

    public void setStockId(String stockId) {
        this.stockId = stockId;
    }

    public String getStockName() {
        return stockName;
    }

    public void setStockName(String stockName) {
        this.stockName = stockName;
    }

    public String getStockPrice() {
        return stockPrice;
    }

    public void setStockPrice(String stockPrice) {
        this.stockPrice = stockPrice;
    }

    public String getStockUpPercent() {
        return stockUpPercent;
    }

    public void setStockUpPercent(String stockUpPercent) {
        this.stockUpPercent = stockUpPercent;
    }

}
