/*
 * Builds and parses market-data requests for one HTTP handler. run() fills the shared parameter
 * map with fixed values for the request code and posts it, and requestSucessFinished() sends the
 * response to the matching parse method. Most parsers take the error id from position 0 and a
 * JSONArray of rows from position 2 of AppUtils.parseResponse, and return an empty list unless the
 * error id is "0". Several codes cache the raw response, and HttpRequestBefore() returns that
 * cached text for the same codes and keys. parseRecommendBean stores opening prices in the
 * application cache, and parseNiuguList fills those fields only if a recommend response was
 * handled first.
 */
package app.dayinfo;

import app.http2.BaseHttpHandler;
import app.stock.AppUtils;
import app.stock.StockOptionHelper;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jalvirex.limitup.android.application.MyApplication;
import com.jalvirex.limitup.android.bean.DayInfoBean;
import com.jalvirex.limitup.android.bean.PriceInfo;
import com.telbemex.framework.common.CacheUtils;
import com.telbemex.framework.common.EmptyUtils;
import com.telbemex.framework.module.http.HttpCallback;
import com.telbemex.framework.common.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The request code passed to the constructor picks the branch taken in run(), and the same code,
 * passed back in, selects the branch in requestSucessFinished() and HttpRequestBefore().
 */
public class DataRequest extends BaseHttpHandler {
    /**
     * These constants only select branches. The flow and capital rank codes are also tested in
     * run() as the bare literals 56, 57 and 58.
     */
    public static final int QUOTE_LIST = 51;
    public static final int STOCK_DETAIL = 507;
    public static final int NIUGU_LIST = 55;
    public static final int INDEX_LIST = 52;
    public static final int INDUSTRY_LIST = 53;
    public static final int FLOW_RANK = 56;
    public static final int FLOW_RANK_ALT = 57;
    public static final int CAPITAL_RANK = 58;
    public static final int INDUSTRY_INFO = 54;
    public static final int TIMESTAMP_QUOTE = 59;
    public static final int ZF_SORT_DEFAULT = 500;
    public static final int ZF_SORT_DESC = 501;
    public static final int ZF_SORT_BY_16 = 502;
    public static final int ZF_SORT_BY_8 = 503;
    public static final int INDEX_QUOTES = 504;
    public static final int HOT_LIST_A = 505;
    public static final int HOT_LIST_B = 506;
    /**
     * Has the same value, 507, as STOCK_DETAIL, so any test against either constant matches the
     * same requests, and the earlier test wins in each if-else chain.
     */
    public static final int NIUGU_DETAIL = 507;
    public static final int HOT_STOCKS = 508;
    public static final int HOT_STOCKS_ALT = 509;
    public static final int RECOMMEND_TYPE_2 = 510;
    public static final int RECOMMEND_TYPE_1 = 511;
    public static final int RECOMMEND_TYPE_3 = 512;
    /**
     * Read once, when the object is built. run() calls getServerUrl() again, so branches that use
     * the field get the construction-time value and the others get the current one.
     */
    private String defaultUrl = MyApplication.getServerUrl();
    /**
     * Used only by the INDUSTRY_LIST branch and the 56/57/58 rank branch of run(), which copy it
     * into the local url.
     */
    private final String url = defaultUrl;
    /**
     * Set to true only in requestSucessFinished for RECOMMEND_TYPE_1 and never cleared.
     * parseRecommendBean checks it to choose between buy/current prices and the sell price.
     */
    private boolean recommendFlag = false;

    /**
     * run() adds entries to params with put and the parsers read it back later, so the map the
     * handler holds must accept writes and keep them for the whole request.
     */
    public DataRequest(int requestCode, HttpCallback callback, Map params) {
        super(requestCode, callback, params);
    }

    @Override
    public void run() {
        // This local shadows the url field and is the endpoint for every branch that does not
        // reassign it, including request codes that match no branch, which post the caller's
        // params unchanged.
        String url = MyApplication.getServerUrl();
        // Because NIUGU_DETAIL equals STOCK_DETAIL, a 507 request always takes this branch.
        if (requestCode == QUOTE_LIST || requestCode == NIUGU_LIST || requestCode == STOCK_DETAIL) {
            params.put("funcno", "20000");
            // This list has twenty colon-separated codes. parsePriceList and parseNiuguList read
            // columns 0 to 19 of each row, so changing the number or order of codes here changes
            // which setter gets which value.
            params.put("field", String.valueOf("22:23:24:2:3:1:9:12:14:16:10:11:6:18:19:31:13:27:8:21"));
            params.put("version", "1");
        } else if (requestCode == INDEX_LIST) {
            params.put("version", "1");
            params.put("funcno", "20000");
            params.put("stock_list", "SZ:399905|SH:000009|SH:000010|SH:000016|SZ:399106|SZ:399107|SH:000003||SZ:399108|SH:000011|SH:000012|SH:000013");
            // These eight codes match the eight columns, 0 to 7, that parseCapitalList reads for
            // INDEX_LIST.
            params.put("field", "22:23:24:2:3:1:21:12");
        } else if (requestCode == INDUSTRY_LIST) {
            params.put("funcno", "20100");
            params.put("version", "1");
            // Uses the URL captured at construction rather than the one fetched at the top of
            // run().
            url = this.url;
        } else if (requestCode == INDUSTRY_INFO) {
            params.put("funcid", "600211");
            // The shared parameters are added to the same map before posting. This branch and the
            // three recommend branches post to one fixed common endpoint instead of the server
            // URL.
            AppUtils.fillRequestParams(params);
            url = "http://www.quote-service.example:6000/cgi-bin/common/Common?";
        } else if (requestCode == 57 || requestCode == 58 || requestCode == 56) {
            url = this.url;
            params.put("funcno", "21100");
            params.put("version", "1");
            params.put("rowOfPage", "15");
            params.put("field", "22:23:24:2:1:21");
        } else if (requestCode == TIMESTAMP_QUOTE) {
            // The six field codes match columns 0 to 5 read by parseTimestampList. That parser
            // also needs a "timeStamp" entry in params, which this branch does not add, so the
            // caller must supply it.
            params.put("funcno", "20007");
            params.put("version", "1");
            params.put("type", "0:1:2:3:4:5:6:7:8:9:10:11:12:13:14:15:16:17:18:19:20:64:65:66");
            params.put("count", "40");
            params.put("field", "22:23:24:28:21:9");
            params.put("is_start", "0");
        } else if (requestCode == ZF_SORT_DEFAULT) {
            // The four ZF_SORT branches differ only in sort, order and one field code. Their
            // cached results are keyed by request code, so each variant keeps its own cache entry.
            params.put("funcno", "21000");
            params.put("version", "1");
            params.put("sort", "1");
            params.put("type", "0:1:2:9:10:18");
            params.put("field", "22:23:24:2:1:21:12:9");
            params.put("curpage", "1");
            params.put("order", "0");
        } else if (requestCode == ZF_SORT_DESC) {//降序
            params.put("funcno", "21000");
            params.put("version", "1");
            params.put("sort", "1");
            params.put("type", "0:1:2:9:10:18");
            params.put("field", "22:23:24:2:1:21:12:9");
            params.put("curpage", "1");
            params.put("order", "1");
        } else if (requestCode == ZF_SORT_BY_16) {//16：换手率，升序降序
            params.put("funcno", "21000");
            params.put("version", "1");
            params.put("sort", "16");
            params.put("type", "0:1:2:9:10:18");
            params.put("field", "22:23:24:2:16:21:12:9");
            params.put("curpage", "1");
            params.put("order", "0");
        } else if (requestCode == ZF_SORT_BY_8) {//8：流通市值，升序降序
            params.put("funcno", "21000");
            params.put("version", "1");
            params.put("sort", "8");
            params.put("type", "0:1:2:9:10:18");
            params.put("field", "22:23:24:2:8:21:12:9");
            params.put("curpage", "1");
            params.put("order", "0");
        } else if (requestCode == INDEX_QUOTES) {//实时指数
            params.put("funcno", "20000");
            params.put("version", "1");
            params.put("field", "22:23:24:2:3:1:21:9");
            params.put("stock_list", "SH:000001|SZ:399001|SZ:399006");
        } else if (requestCode == HOT_LIST_A || requestCode == HOT_LIST_B) {
            // No field or sort is sent here. The response goes to parseZfList, which reads six
            // columns from each row.
            params.put("funcno", "21000");
            params.put("version", "1");
            params.put("type", "0:1:2:9:10:18");
            params.put("rowOfPage", "10");
        } else if (requestCode == NIUGU_DETAIL) {
            params.put("funcno", "30004");
            params.put("version", "1");
            params.put("sort", "1");
            params.put("order", "0");
            params.put("field", "22:1:38:39:40:41:24");
        } else if (requestCode == HOT_STOCKS) {
            // The seven field codes cover the columns parseHotList reads, 0 to 4 and 6.
            params.put("funcno", "30004");
            params.put("version", "1");
            params.put("sort", "1");
            if (!params.containsKey("order"))
                params.put("order", "0");
            params.put("field", "22:1:38:39:40:41:24");
        } else if (requestCode == HOT_STOCKS_ALT) {
            params.put("funcno", "30004");
            params.put("version", "1");
            params.put("sort", "1");
            if (!params.containsKey("order"))
                params.put("order", "0");
            params.put("field", "22:1:38:39:40:41:24");
        } else if (requestCode == RECOMMEND_TYPE_1) {
            // The three recommend branches differ only in type, and type 3 sends no product_id.
            params.put("funcid", "600210");
            params.put("product_id", "1");
            params.put("type", "1");
            AppUtils.fillRequestParams(params);
            url = "http://www.quote-service.example:6000/cgi-bin/common/Common?";
        } else if (requestCode == RECOMMEND_TYPE_2) {
            params.put("funcid", "600210");
            params.put("product_id", "1");
            params.put("type", "2");
            AppUtils.fillRequestParams(params);
            url = "http://www.quote-service.example:6000/cgi-bin/common/Common?";
        } else if (requestCode == RECOMMEND_TYPE_3) {
            params.put("funcid", "600210");
            params.put("type", "3");
            AppUtils.fillRequestParams(params);
            url = "http://www.quote-service.example:6000/cgi-bin/common/Common?";
        }
        // params is the map passed to the constructor and is changed in place; keys put here
        // overwrite any the caller set, save a hot list order the caller set. product_id,
        // refreshing and timeStamp are read from it again after the response arrives.
        post(url,
                params);
    }

    /**
     * 解析行情列表
     *
     * @param result
     * @return 行情列表
     */
    public List parsePriceList(Object result) {
        // Starts as an empty list, so a non-"0" error id returns an empty list and never null.
        List list = new ArrayList(1);
        // parseResponse runs outside the try here and in parseIndexList. An exception it throws
        // leaves this method, and when the call comes from requestSucessFinished that method's
        // catch hands the result to the superclass.
        Object[] objs = AppUtils.parseResponse(result);
        try {
            String error_id = String.valueOf(objs[0]);
            if ("0".equals(error_id)) {
                JSONArray datas = (JSONArray) objs[2];
                // The list is replaced before rows are parsed. If a row throws, the catch returns
                // the rows already added and drops the rest.
                list = new ArrayList(datas.size());
                for (int i = 0; i < datas.size(); i++) {
                    JSONArray jsonArray = datas.getJSONArray(i);
                    PriceInfo info = new PriceInfo();
                    info.setName(jsonArray.getString(0));
                    info.setMarket(jsonArray.getString(1));
                    info.setCode(jsonArray.getString(2));
                    info.setNow(jsonArray.getString(3));
                    // Price differences are rounded to two decimals. Ratio columns are multiplied
                    // by 100 first, so 0.01234 becomes 1.234 and then 1.23.
                    info.setUp(roundTo2(jsonArray.getDouble(4)));
                    info.setUppercent(roundTo2(jsonArray.getDouble(5) * 100));
                    info.setOpen(roundTo2(jsonArray.getDouble(6)));
                    info.setYesterday(roundTo2(jsonArray.getDouble(7)));
                    info.setAmount(jsonArray.getString(8));
                    info.setFlux(roundTo2(jsonArray.getDouble(9) * 100));
                    // High and low are read as strings and parsed, then stored back as text. A
                    // non-numeric value throws NumberFormatException, which ends the loop through
                    // the catch below.
                    info.setHigh(roundTo2(Double.parseDouble(jsonArray.getString(10))) + "");
                    info.setLow(roundTo2(Double.parseDouble(jsonArray.getString(11))) + "");
                    info.setVolume(jsonArray.getString(12));
                    info.setInside(roundTo2(jsonArray.getDouble(13)) + "");
                    info.setOutside(roundTo2(jsonArray.getDouble(14)));
                    info.setZsz(jsonArray.getString(15));
                    // Column 16 is formatted to two decimals and then passed through roundTo2
                    // again before it is stored.
                    double prg = AppUtils.formatTwoDecimals(jsonArray.getDouble(16));
                    info.setPrg(roundTo2(Double.valueOf(prg)));
                    info.setLtsz(jsonArray.getString(17));
                    info.setHsl(roundTo2(jsonArray.getDouble(18) * 100));
                    info.setType(jsonArray.getString(19));
                    list.add(info);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    public List parseNiuguList(Object result) {
        // Reads the same twenty columns as parsePriceList, then adds opening prices for day T
        // taken from the application cache.
        List list = new ArrayList(1);
        try {
            Object[] objs = AppUtils.parseResponse(result);
            String error_id = String.valueOf(objs[0]);
            if ("0".equals(error_id)) {
                JSONArray datas = (JSONArray) objs[2];
                list = new ArrayList(datas.size());
                for (int i = 0; i < datas.size(); i++) {
                    JSONArray jsonArray = datas.getJSONArray(i);
                    PriceInfo info = new PriceInfo();
                    info.setName(jsonArray.getString(0));
                    info.setMarket(jsonArray.getString(1));
                    info.setCode(jsonArray.getString(2));
                    info.setNow(jsonArray.getString(3));
                    info.setUp(roundTo2(jsonArray.getDouble(4)));
                    info.setUppercent(roundTo2(jsonArray.getDouble(5) * 100));
                    info.setYesterday(roundTo2(jsonArray.getDouble(7)));
                    info.setAmount(jsonArray.getString(8));
                    info.setFlux(roundTo2(jsonArray.getDouble(9) * 100));
                    info.setHigh(roundTo2(Double.parseDouble(jsonArray.getString(10))) + "");
                    info.setLow(roundTo2(Double.parseDouble(jsonArray.getString(11))) + "");
                    info.setVolume(jsonArray.getString(12));
                    info.setInside(roundTo2(jsonArray.getDouble(13)) + "");
                    info.setOutside(roundTo2(jsonArray.getDouble(14)));
                    info.setZsz(jsonArray.getString(15));
                    double prg = AppUtils.formatTwoDecimals(jsonArray.getDouble(16));
                    info.setPrg(roundTo2(Double.valueOf(prg)));
                    info.setLtsz(jsonArray.getString(17));
                    info.setHsl(roundTo2(jsonArray.getDouble(18) * 100));
                    info.setType(jsonArray.getString(19));
                    info.setOpen(roundTo2(jsonArray.getDouble(6))); // 开盘价

                    // parseRecommendBean keys these values by stock code. The cast needs a Double,
                    // and any other type throws, ending the loop with the rows parsed so far.
                    if (MyApplication.getCache(info.getCode()) != null) {
                        info.setOpenT(roundTo2((Double)MyApplication.getCache(info.getCode()))); //T日个股开盘价
                    }
                    // Reads "t_sz_open" from the application cache; parseRecommendBean puts
                    // it there. If it is absent, the index open is left unset.
                    Object szOpen = MyApplication.getCache("t_sz_open");
                    if (szOpen != null) {
                        info.setOpenSzindexT(roundTo2((Double) szOpen)); //T日上证指数开盘价
                    }

                    list.add(info);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 解析行业列表
     *
     * @param result
     * @return 行业列表
     */
    public List parseIndustryList(Object result) {
        // Industry rows are positional. Column 10 holds a combined market and code, and columns 11
        // to 13 hold change, change ratio and name.
        List list = new ArrayList(1);
        try {
            Object[] objs = AppUtils.parseResponse(result);
            String error_id = String.valueOf(objs[0]);
            if ("0".equals(error_id)) {
                JSONArray datas = (JSONArray) objs[2];
                list = new ArrayList(datas.size());
                for (int i = 0; i < datas.size(); i++) {
                    JSONArray jsonArray = datas.getJSONArray(i);
                    PriceInfo info = new PriceInfo();
                    info.setIndustryName(jsonArray.getString(0));
                    info.setIndustryCode(jsonArray.getString(1));
                    String stockCode = jsonArray.getString(10);
                    // The first two characters are the market and the code starts after the third,
                    // so a value like "SZ:000001" gives market "SZ" and code "000001". A string
                    // shorter than three characters throws, and the catch returns the rows parsed
                    // so far.
                    String market = stockCode.substring(0, 2);
                    info.setMarket(market);
                    String code = stockCode.substring(3, stockCode.length());
                    info.setCode(code);
                    info.setUp(roundTo2(jsonArray.getDouble(11)));// 涨跌金额
                    info.setUppercent(roundTo2(jsonArray.getDouble(12) * 100));// 涨跌幅
                    info.setName(StockOptionHelper.normalizeCode(jsonArray.getString(13)));
                    list.add(info);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    public List parseFlowRank(Object result) {
        // Used for request codes 56, 57 and 58. Reads six columns, and the ratio in column 4 is
        // scaled by 100 and rounded.
        List list = new ArrayList(1);
        try {
            Object[] objs = AppUtils.parseResponse(result);
            String error_id = String.valueOf(objs[0]);
            if ("0".equals(error_id)) {
                JSONArray datas = (JSONArray) objs[2];
                list = new ArrayList(datas.size());
                for (int i = 0; i < datas.size(); i++) {
                    JSONArray jsonArray = datas.getJSONArray(i);
                    PriceInfo info = new PriceInfo();
                    info.setName(jsonArray.getString(0));
                    info.setMarket(jsonArray.getString(1));
                    info.setCode(jsonArray.getString(2));
                    info.setNow(jsonArray.getString(3));
                    info.setUppercent(roundTo2(jsonArray.getDouble(4) * 100));
                    info.setType(jsonArray.getString(5));
                    list.add(info);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    public List parseTimestampList(Object result) {
        // The returned list starts with a header PriceInfo that carries only the caller's
        // timeStamp as its id, and the data rows follow it.
        List list = new ArrayList(1);
        try {
            Object[] objs = AppUtils.parseResponse(result);
            String error_id = String.valueOf(objs[0]);
            if ("0".equals(error_id)) {
                JSONArray datas = (JSONArray) objs[2];
                list = new ArrayList(datas.size());

                // 添加时间戳对象
                PriceInfo h = new PriceInfo();
                // params must hold "timeStamp" as a numeric String. If it is missing or not a
                // number, parseInt throws before the header is added, so an empty list is
                // returned.
                int timeStamp = Integer.parseInt((String) params.get("timeStamp"));
                h.setId(timeStamp);
                list.add(h);

                for (int i = 0; i < datas.size(); i++) {
                    JSONArray jsonArray = datas.getJSONArray(i);
                    PriceInfo info = new PriceInfo();
                    info.setName(jsonArray.getString(0));
                    info.setMarket(jsonArray.getString(1));
                    info.setCode(jsonArray.getString(2));
                    info.setPyname(jsonArray.getString(3));
                    info.setType(jsonArray.getString(4));
                    // The open value from column 5 is stored as read, without rounding.
                    info.setOpen(jsonArray.getDouble(5));
                    list.add(info);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 解析指数列表
     *
     * @param result
     * @return 指数列表（上证综指、深圳成指、创业板指）
     */
    public List parseIndexList(Object result) {
        // Used for INDEX_QUOTES. Reads eight columns, and only the change and the change ratio are
        // rounded.
        List list = new ArrayList();
        Object[] objs = AppUtils.parseResponse(result);
        try {
            String error_id = String.valueOf(objs[0]);
            if ("0".equals(error_id)) {
                JSONArray datas = (JSONArray) objs[2];
                list = new ArrayList(datas.size());
                for (int i = 0; i < datas.size(); i++) {
                    JSONArray jsonArray = datas.getJSONArray(i);
                    PriceInfo info = new PriceInfo();
                    info.setName(jsonArray.getString(0));
                    info.setMarket(jsonArray.getString(1));
                    info.setCode(jsonArray.getString(2));
                    info.setNow(jsonArray.getString(3));
                    info.setUp(roundTo2(jsonArray.getDouble(4)));
                    info.setUppercent(roundTo2(jsonArray.getDouble(5) * 100));
                    info.setType(jsonArray.getString(6));
                    info.setOpen(jsonArray.getDouble(7));
                    list.add(info);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    public List parseZfList(Object result) {
        // Shared by the four ZF_SORT codes and by HOT_LIST_A/B. Reads six columns, with the column
        // 4 ratio scaled by 100.
        List list = new ArrayList();
        try {
            Object[] objs = AppUtils.parseResponse(result);
            String error_id = String.valueOf(objs[0]);
            if ("0".equals(error_id)) {
                JSONArray datas = (JSONArray) objs[2];
                list = new ArrayList(datas.size());
                for (int i = 0; i < datas.size(); i++) {
                    JSONArray jsonArray = datas.getJSONArray(i);
                    PriceInfo info = new PriceInfo();
                    info.setName(jsonArray.getString(0));
                    info.setMarket(jsonArray.getString(1));
                    info.setCode(jsonArray.getString(2));
                    info.setNow(jsonArray.getString(3));
                    info.setUppercent(roundTo2(jsonArray.getDouble(4) * 100));
                    info.setType(jsonArray.getString(5));
                    list.add(info);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    // 热门个股，每行转换为字符串数组
    public List parseHotList(Object result) {
        // Each row becomes a six-element String array instead of a PriceInfo, so callers must read
        // the values by array position.
        List list = new ArrayList();
        try {
            Object[] objs = AppUtils.parseResponse(result);
            String error_id = String.valueOf(objs[0]);
            if ("0".equals(error_id)) {
                JSONArray datas = (JSONArray) objs[2];
                list = new ArrayList(datas.size());
                for (int i = 0; i < datas.size(); i++) {
                    JSONArray array = datas.getJSONArray(i);
                    String stockCode = array.getString(0);
                    // Column 1 is a ratio scaled to a percentage, so 0.0567 gives "5.67" (or a
                    // longer decimal if roundTo2 returns one).
                    String stockNameId = roundTo2(array.getDouble(1) * 100) + "";
                    String stockNewPrice = array.getString(2);
                    // Column 4 is kept unrounded and stored before the rounded column 3 value.
                    // Column 5 is not read.
                    String stockDeliveryVolume = array.getDouble(4) + "";
                    String stockDeliveryPrice = roundTo2(array.getDouble(3) * 100) + "";
                    String stockNowPic = array.getString(6);

                    // Array order is column 0, 1×100, 2, 4, 3×100, 6. Callers that index the array
                    // depend on this order.
                    list.add(new String[]{stockCode, stockNameId, stockNewPrice, stockDeliveryVolume, stockDeliveryPrice, stockNowPic});
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    public List parseCapitalList(Object result) {
        // Used for INDEX_LIST. Reads eight columns, and column 7 is stored as yesterday's value
        // without rounding.
        List list = new ArrayList(1);
        try {
            Object[] objs = AppUtils.parseResponse(result);
            String error_id = String.valueOf(objs[0]);
            if ("0".equals(error_id)) {
                JSONArray datas = (JSONArray) objs[2];
                list = new ArrayList(datas.size());
                for (int i = 0; i < datas.size(); i++) {
                    JSONArray jsonArray = datas.getJSONArray(i);
                    PriceInfo info = new PriceInfo();
                    info.setName(jsonArray.getString(0));
                    info.setMarket(jsonArray.getString(1));
                    info.setCode(jsonArray.getString(2));
                    info.setNow(jsonArray.getString(3));
                    info.setUp(roundTo2(jsonArray.getDouble(4)));
                    info.setUppercent(roundTo2(jsonArray.getDouble(5) * 100));
                    info.setType(jsonArray.getString(6));
                    info.setYesterday(jsonArray.getDouble(7));
                    list.add(info);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 解析行业代码列表
     *
     * @param result
     * @return 行业列表
     */
    private List parseIndustryCodes(Object result) {
        // Used for INDUSTRY_INFO. Unlike the other parsers, its rows are JSON objects read by key
        // rather than arrays read by position.
        List list = new ArrayList(1);
        try {
            Object[] objs = AppUtils.parseResponse(result);
            String error_id = String.valueOf(objs[0]);
            if ("0".equals(error_id)) {
                JSONArray datas = (JSONArray) objs[2];
                list = new ArrayList(datas.size());
                for (int i = 0; i < datas.size(); i++) {
                    JSONObject obj = datas.getJSONObject(i);
                    PriceInfo info = new PriceInfo();
                    info.setIndustryCode(obj.getString("industry_code"));
                    info.setIndustryName(obj.getString("industry_name"));
                    list.add(info);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    @Override
    public Object requestSucessFinished(Object result, int requestCode) {
        // result.toString() is called before any null check, so this line needs a non-null result.
        LogUtil.log("tester", "result =" + result.toString());
        try {
            if (requestCode == QUOTE_LIST) {
                return parsePriceList(result);
            } else if (requestCode == INDEX_LIST) {//指数，行情
                if (result != null) {
                    // Unlike the other caching branches, this one saves only a non-null result.
                    // The saved text is what HttpRequestBefore returns for INDEX_LIST.
                    CacheUtils.save("index_list",
                            "index_list", result.toString(),
                            getContext());// 缓存指数
                }

                // INDEX_LIST responses are parsed by parseCapitalList, whose eight columns match
                // the INDEX_LIST field codes.
                return parseCapitalList(result);
            } else if (requestCode == INDUSTRY_INFO) {//行业信息
                return parseIndustryCodes(result);

            } else if (requestCode == INDUSTRY_LIST) {
                return parseIndustryList(result);
            } else if (requestCode == FLOW_RANK || requestCode == CAPITAL_RANK || requestCode == FLOW_RANK_ALT) {
                return parseFlowRank(result);// 流入榜
            } else if (requestCode == TIMESTAMP_QUOTE) {
                return parseTimestampList(result);
            } else if (requestCode == ZF_SORT_DEFAULT
                    || requestCode == ZF_SORT_DESC
                    || requestCode == ZF_SORT_BY_16
                    || requestCode == ZF_SORT_BY_8) {
                // The raw text is saved before parsing, so a response that fails to parse is still
                // cached and returned by HttpRequestBefore next time. The key adds the code, so
                // 500 uses "hushenZf500".
                CacheUtils.save("hushenZf", "hushenZf"
                        + requestCode, String.valueOf(result), getContext());// 缓存涨幅排行

                return parseZfList(result);
            } else if (requestCode == STOCK_DETAIL) {
                // 交由父类处理
            } else if (requestCode == HOT_STOCKS) {
                // The key "hushenHot508" must stay the same as the one HttpRequestBefore loads.
                CacheUtils.save("hushenHot", "hushenHot"
                        + requestCode, String.valueOf(result), getContext());// 缓存热门个股

                return parseHotList(result);
            } else if (requestCode == HOT_STOCKS_ALT) {
                // HOT_STOCKS_ALT is parsed the same way as HOT_STOCKS but is neither cached nor
                // loaded from the cache.
                return parseHotList(result);
            } else if (requestCode == HOT_LIST_A || requestCode == HOT_LIST_B) {
                return parseZfList(result);
            } else if (requestCode == INDEX_QUOTES) {
                CacheUtils.save("hushenIndex", "hushenIndex", String.valueOf(result),
                        getContext());// 缓存指数
                return parseIndexList(result);
            } else if (requestCode == STOCK_DETAIL
                    || requestCode == NIUGU_LIST) {

                // The key is the code, a dash and the caller's product_id. For code 55 with
                // product_id "1" it is "55-1", and with no product_id it is "55-null".
                // HttpRequestBefore builds the same string.
                CacheUtils.save("niugu_stock", requestCode + "" + "-" + (String) params.get("product_id"), String.valueOf(result), getContext());

                return parseNiuguList(result);
            } else if (requestCode == RECOMMEND_TYPE_1) {
                // The flag is set before parsing, so parseRecommendBean copies buy and current
                // prices for this and every later response on this instance.
                recommendFlag = true;
                return parseRecommend(AppUtils.parseResponse(result), requestCode);

            } else if (requestCode == RECOMMEND_TYPE_2) {
                return parseRecommend(AppUtils.parseResponse(result), requestCode);
            } else if (requestCode == RECOMMEND_TYPE_3) {
                return parseRecommend(AppUtils.parseResponse(result), requestCode);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached for codes with no branch, for the 507 branch, which does nothing, and when the
        // try throws.
        return super.requestSucessFinished(result, requestCode);
    }

    /**
     * For the cached codes, returns the raw text that requestSucessFinished saved under the same
     * group and key, or null when nothing is stored. All other codes return null.
     */
    @Override
    public Object HttpRequestBefore(int requestCode) {
        if (requestCode == STOCK_DETAIL || requestCode == NIUGU_LIST) {
            // A caller that puts refreshing = "1" skips the cached copy for these two codes.
            if ("1".equals(params.get("refreshing"))) {
                return null;
            } else {
                String result = CacheUtils.load("niugu_stock", requestCode + "" + "-" + (String) params.get("product_id"), getContext());
                if (result != null) {
                    return result;
                } else {
                    return null;
                }
            }
        } else if (requestCode == INDEX_QUOTES) {
            String result = CacheUtils.load("hushenIndex", "hushenIndex", getContext());
            return result;
        } else if (requestCode == ZF_SORT_DEFAULT
                || requestCode == ZF_SORT_DESC
                || requestCode == ZF_SORT_BY_16 || requestCode == ZF_SORT_BY_8) {
            // Each ZF_SORT code has its own key, such as "hushenZf503" for ZF_SORT_BY_8.
            String result = CacheUtils.load("hushenZf", "hushenZf"
                    + requestCode, getContext());
            return result;
        } else if (requestCode == HOT_STOCKS) {
            String result = CacheUtils.load("hushenHot", "hushenHot"
                    + requestCode, getContext());
            return result;
        } else if (requestCode == INDEX_LIST) {
            String result = CacheUtils.load("index_list", "index_list", getContext());
            return result;
        }

        return null;
    }

    /**
     * Most two-decimal rounding in this class goes through this method. parsePriceList and
     * parseNiuguList, for column 16, and parseRecommendBean call AppUtils.formatTwoDecimals
     * directly.
     */
    public double roundTo2(double d) {
        // "#.00" rounds half-even and drops a leading zero: 3.14159 gives "3.14" and 0.5 gives
        // ".50", which still parses. AppUtils.formatTwoDecimals formats with US symbols, so the
        // decimal separator is always a point whatever the default locale.
        return AppUtils.formatTwoDecimals(d);
    }

    /*
     * 解析推荐
     */
    public Object parseRecommend(Object[] objs, int requestCode) {

        // Always returns a List, possibly empty. The objs layout matches the other parsers: the
        // error id at 0 and the data array at 2.
        List list = new ArrayList();
        String titleStr = null;
        try {
            String error_id = String.valueOf(objs[0]);
            if ("0".equals(error_id)) {
                JSONArray array = (JSONArray) objs[2];
                if (array != null && !array.isEmpty()) {
                    // Only the first element of the data array is read, and it must be a
                    // JSONObject.
                    JSONObject object = (JSONObject) array.get(0);
                    titleStr = (String) object.get("title");
                    String recommendObj = (String) object.get("RecommendStockInfo");
                    // RecommendStockInfo is a JSON text nested in a string. It is parsed again,
                    // and either a single object or an array of objects is accepted.
                    Object contentObj = JSONObject.toJSON(JSON
                            .parse(recommendObj));
                    if (contentObj instanceof JSONObject) {
                        JSONObject conentObj = (JSONObject) contentObj;
                        list.add(parseRecommendBean(conentObj, requestCode));
                    } else if (contentObj instanceof JSONArray) { //支持JSON串和JSONArray
                        JSONArray recommendArray = (JSONArray) contentObj;
                        if (recommendArray != null) {
                            for (int j = 0; j < recommendArray.size(); j++) {
                                JSONObject conentObj = (JSONObject) recommendArray.getJSONObject(j);
                                list.add(parseRecommendBean(conentObj, requestCode));
                            }
                        }
                    }
                }
            }
            // Titles go on the first bean only, and only when at least one bean was parsed and a
            // title exists.
            if (EmptyUtils.isNotEmpty(list)
                    && titleStr != null) {
                // The title must have three "|"-separated parts, today, yesterday and the day
                // before, as in "a|b|c". With fewer parts the split array is too short, the catch
                // runs, and the list is still returned with the titles set before the failure.
                String[] datas = titleStr.split("\\|");
                ((DayInfoBean) list.get(0)).setTodayTitle(datas[0]);
                ((DayInfoBean) list.get(0)).setYesTitle(datas[1]);
                ((DayInfoBean) list.get(0)).setBefore_yesTitle(datas[2]);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    private DayInfoBean parseRecommendBean(JSONObject conentObj, int requestCode) {
        // A missing numeric key makes Double.valueOf or Integer.parseInt throw. The exception
        // reaches parseRecommend's catch, which keeps the beans already added and skips this one
        // and the rest.
        DayInfoBean recBean = new DayInfoBean();
        recBean.setContent(conentObj.getString("content"));
        recBean.setDayinfoId(conentObj.getString("dayinfo_id"));
        // The three summary values are parsed from strings, formatted to two decimals and stored
        // as text.
        recBean.setMinusSz(AppUtils.formatTwoDecimals(Double.valueOf(conentObj
                .getString("minusSz")))
                + "");
        recBean.setSzUppercent(AppUtils.formatTwoDecimals(Double
                .valueOf(conentObj.getString("szUppercent")))
                + "");
        recBean.setTotaluppercent(AppUtils.formatTwoDecimals(Double
                .valueOf(conentObj.getString("totaluppercent")))
                + "");
        recBean.setDayinfoId(conentObj.getString("dayinfo_id"));
        recBean.setBuyStar(conentObj.getString("buy_star"));
        recBean.setSellStar(conentObj.getString("sell_star"));
        recBean.setPosition(conentObj.getString("position"));

        // Each element of stockInfoSell becomes a PriceInfo in the bean's stockInfos. When the key
        // is absent, stockInfos is not set.
        JSONArray stockInfos = (JSONArray) conentObj.get("stockInfoSell");
        if (stockInfos != null) {

            List mylist = new ArrayList();

            for (int k = 0; k < stockInfos.size(); k++) {
                JSONObject stockObj = (JSONObject) stockInfos.get(k);
                PriceInfo info = new PriceInfo();
                info.setCode(stockObj.getString("code"));
                info.setMarket(stockObj.getString("market"));
                info.setName(stockObj.getString("name"));

                // The recommendFlag set for RECOMMEND_TYPE_1 decides which prices are copied:
                // buyPrice and now when true, sellPrice otherwise.
                if (recommendFlag) {// 卖出只有卖出价，买入则既有买入价，也有当前价
                    info.setBuyPrice_dark(stockObj.getString("buyPrice"));
                    info.setNow(stockObj.getString("now"));
                } else {
                    info.setSellPrice_dark(stockObj.getString("sellPrice"));
                }

                info.setSell_state(stockObj.getString("sellState")); // 卖出状态
                info.setMinusSz(stockObj.getString("minusSz"));
                info.setTotalUppercent(stockObj.getString("totaluppercent"));
                info.setSzUppercent(stockObj.getString("szUppercent"));
                info.setUppercent_dark(stockObj.getString("uppercent"));
                // The id must be an integer string. It links each stock to its dayinfo date.
                info.setId(Integer.parseInt(stockObj.getString("id"))); //用以区分所属的日期id
                info.setOpenT(AppUtils.formatTwoDecimals(Double.parseDouble(stockObj.getString("open")))); //T日个股开盘价
                info.setOpenSzindexT(AppUtils.formatTwoDecimals(Double.parseDouble(stockObj.getString("openSzindexT")))); //T日开盘
                // parseNiuguList reads this value back by stock code to fill its open price for
                // day T.
                MyApplication.putCache(info.getCode(), info.getOpenT());
                // Each stock overwrites this entry, so after the loop "000001" holds the open of
                // the last stock processed.
                MyApplication.putCache("000001", info.getOpenT());
                // parseNiuguList reads this key back.
                MyApplication.putCache("t_sz_open", info.getOpenSzindexT());

                mylist.add(info);
            }
            recBean.setStockInfos(mylist);
        }

        return recBean;
    }

}
