package com.talvivex.stockview.chart;

import app.dayinfo.DataRequest;
import app.http2.BaseHttpHandler;
import app.stock.AppUtils;

import com.alibaba.fastjson.JSONArray;
import com.jalvirex.limitup.android.application.MyApplication;
import com.jalvirex.limitup.android.bean.StkNewsInfo;
import com.telbemex.framework.module.http.HttpCallback;
import com.talvivex.stockview.chart.bean.SingleStockInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The chart screens' requests to the quote service (MyApplication.getServerUrl(), the hq_url of the
 * config reply), which dispatches on funcno and answers rows as positional arrays:
 * <ul>
 * <li>300 intraday, 301 week, 302 day, 303 month (stock_code, market, type, count; funcno 20020):
 * rows {date, open, high, low, now, volume, average price, previous close} → List of
 * SingleStockInfo, oldest first;</li>
 * <li>305 the quote of stock_list (funcno 20000 with DataRequest's quote columns) → its PriceInfo;</li>
 * <li>306 notices, 307 reports of stock_code (funcno 20030): rows {guid, title, gathertime,
 * gatheruptime} → List of StkNewsInfo;</li>
 * <li>308/309/310 the stocks of the index code/market sorted by the field id sort (funcno 21020,
 * rows {name, market, code, now, sort field, type}) → List of PriceInfo whose uppercent holds
 * the sort field;</li>
 * <li>311 one notice or report by guid (funcno 20031): row {guid, title, gathertime, content} →
 * StkNewsInfo.</li>
 * </ul>
 */
public class StockRequestTask extends BaseHttpHandler {

    /** The columns of DataRequest's QUOTE_LIST, which its parsePriceList reads. */
    static final String QUOTE_FIELDS = "22:23:24:2:3:1:9:12:14:16:10:11:6:18:19:31:13:27:8:21";

    public StockRequestTask(int requestCode, HttpCallback listener, Map params) {
        super(requestCode, listener, params);
    }

    @Override
    public void run() {
        params.put("version", "1");
        if (requestCode >= 300 && requestCode <= 303) {
            params.put("funcno", "20020");
        } else if (requestCode == 305) {
            params.put("funcno", "20000");
            params.put("field", QUOTE_FIELDS);
        } else if (requestCode == 306 || requestCode == 307) {
            params.put("funcno", "20030");
            params.put("type", requestCode == 306 ? "0" : "1");
        } else if (requestCode >= 308 && requestCode <= 310) {
            params.put("funcno", "21020");
            params.put("field", "22:23:24:2:" + params.get("sort") + ":21");
        } else if (requestCode == 311) {
            params.put("funcno", "20031");
        }
        post(MyApplication.getServerUrl(), params);
    }

    @Override
    public Object requestSucessFinished(Object result, int requestCode) {
        if (requestCode >= 300 && requestCode <= 303) {
            return parseSeries(result);
        } else if (requestCode == 305) {
            // The same rows as DataRequest's quote list, so its parser reads them.
            List list = new DataRequest(DataRequest.QUOTE_LIST, null, null).parsePriceList(result);
            return list.isEmpty() ? null : list.get(0);
        } else if (requestCode == 306 || requestCode == 307) {
            return parseNewsList(result);
        } else if (requestCode >= 308 && requestCode <= 310) {
            return new DataRequest(DataRequest.ZF_SORT_DEFAULT, null, null).parseZfList(result);
        } else if (requestCode == 311) {
            List rows = parseRows(result);
            if (!rows.isEmpty()) {
                JSONArray row = (JSONArray) rows.get(0);
                StkNewsInfo info = new StkNewsInfo();
                info.setGuid(row.getString(0));
                info.setTitle(row.getString(1));
                info.setGathertime(row.getString(2));
                info.setContent(row.getString(3));
                return info;
            }
        }
        return null;
    }

    /**
     * The rows of a reply whose errorNo is "0"; none otherwise.
     */
    private List parseRows(Object result) {
        Object[] objs = AppUtils.parseResponse(result);
        if ("0".equals(String.valueOf(objs[0])) && objs[2] != null) {
            return (JSONArray) objs[2];
        }
        return new ArrayList();
    }

    /**
     * A row that fails to parse ends the list; the points before it are kept.
     */
    private List parseSeries(Object result) {
        List list = new ArrayList();
        try {
            for (Object o : parseRows(result)) {
                JSONArray row = (JSONArray) o;
                SingleStockInfo info = new SingleStockInfo();
                info.setDate(row.getString(0));
                info.setOpen(row.getDoubleValue(1));
                info.setHigh(row.getDoubleValue(2));
                info.setLow(row.getDoubleValue(3));
                info.setNow(row.getDoubleValue(4));
                info.setDealCount(row.getLongValue(5));
                info.setAvgPrice(row.getDoubleValue(6));
                info.setPreClose(row.getDoubleValue(7));
                list.add(info);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    private List parseNewsList(Object result) {
        List list = new ArrayList();
        try {
            for (Object o : parseRows(result)) {
                JSONArray row = (JSONArray) o;
                StkNewsInfo info = new StkNewsInfo();
                info.setGuid(row.getString(0));
                info.setTitle(row.getString(1));
                info.setGathertime(row.getString(2));
                info.setGatheruptime(row.getString(3));
                list.add(info);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }
}
