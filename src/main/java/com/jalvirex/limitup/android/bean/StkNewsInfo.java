/*
 * Plain holder for one item's text fields and an int type. StockRequestTask fills it from
 * positional rows: list replies set guid, title, gathertime and gatheruptime, while the
 * single-item reply sets content in place of gatheruptime.
 */
package com.jalvirex.limitup.android.bean;

import java.io.Serializable;

/**
 * One news, notice or report item of a stock; type 1 is news, any other a notice.
 */
public class StkNewsInfo implements Serializable {

    /**
     * List replies leave content null; the single-item reply fills it.
     */
    private String content;
    private String gathertime;
    private String gatheruptime;
    private String guid;
    private String title;
    /**
     * StockRequestTask's parsers do not set type, so items built by them keep the default 0.
     */
    private int type;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getGathertime() {
        return gathertime;
    }

    public void setGathertime(String gathertime) {
        this.gathertime = gathertime;
    }

    public String getGatheruptime() {
        return gatheruptime;
    }

    public void setGatheruptime(String gatheruptime) {
        this.gatheruptime = gatheruptime;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

}
