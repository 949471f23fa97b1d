/*
 * Sends the day-info HTTP requests and turns their JSON replies into lists of beans. run() adds a
 * funcid (and a type for the two recommend codes) to the shared parameter map, lets AppUtils add
 * the common parameters, and posts it. HttpRequestBefore returns a cached reply string for the
 * recommend codes, and requestSucessFinished saves successful recommend replies under
 * "<requestCode>-<product_id>" and passes each reply to a parser chosen by request code. Every
 * parser expects AppUtils.parseResponse to give a result code in slot 0 and a JSONArray in slot 2,
 * whose first object carries the data, mostly as a JSON string under "RecommendStockInfo" that is
 * parsed a second time. Exceptions inside the parsers are caught and printed, so they return
 * whatever they had built so far, or an empty list.
 */
package app.dayinfo;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jalvirex.limitup.android.application.MyApplication;
import com.jalvirex.limitup.android.bean.DayInfoBean;
import com.jalvirex.limitup.android.bean.HistoryBean;
import com.jalvirex.limitup.android.bean.PriceInfo;
import com.telbemex.framework.common.CacheUtils;
import com.telbemex.framework.common.EmptyUtils;
import com.telbemex.framework.common.LogUtil;
import com.telbemex.framework.module.http.HttpCallback;
import app.http2.BaseHttpHandler;
import app.stock.AppUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DayInfoRequest extends BaseHttpHandler
{
    /**
     * Request codes given to the constructor: run() picks the funcid for each, and
     * requestSucessFinished picks the parser. STOCK_INFO_HISTORY and STOCK_INFO_BUY_HISTORY share
     * a funcid but are parsed differently.
     */
    public static final int RECOMMEND_STOCK_INFO = 110;

    public static final int RECOMMEND_STOCK_INFO_REFRESH = 111;

    public static final int STOCK_INFO_HISTORY = 112;

    public static final int STOCK_INFO_BUY_HISTORY = 113;

    public static final int STOCK_INFO_SELL_HISTORY = 114;

    public static final int VALIDATE_PRICE_TYPE = 115;

    public static final int UPDATE_PRICE_TYPE = 116;

    /** The map given to the constructor (BaseHttpHandler has set params before this runs). */
    private final Map<String, String> requestMapData = params;

    /**
     * requestMapData becomes the map that run() writes into and that HttpRequestBefore,
     * parseDayInfoList and requestSucessFinished later read for product_id and refreshing. For the
     * recommend codes without refreshing "1", HttpRequestBefore parses product_id with
     * Integer.parseInt, so it has to be present and numeric there.
     */
    public DayInfoRequest(int requestCode, HttpCallback requestCallback,
            Map<String, String> requestMapData)
    {
        super(requestCode, requestCallback, requestMapData);
    }

    /**
     * Gives the context that CacheUtils needs for both the cache load and the cache save.
     */
    private Context getRequestContext()
    {
        return getContext();
    }

    @Override
    public void run()
    {
        // Each branch only adds keys to the map. A request code not listed here adds no funcid,
        // and the map is still filled and posted.
        if (requestCode == RECOMMEND_STOCK_INFO)
        {
            // Both recommend codes use the same funcid and differ only in type "1" or "2". Both
            // replies are parsed by parseDayInfoList.
            requestMapData.put("type", "1");
            requestMapData.put("funcid", "600214");
        }
        else if (requestCode == RECOMMEND_STOCK_INFO_REFRESH)
        {
            requestMapData.put("type", "2");
            requestMapData.put("funcid", "600214");
        }
        else if (requestCode == STOCK_INFO_HISTORY
                || requestCode == STOCK_INFO_BUY_HISTORY)
        {
            requestMapData.put("funcid", "600205");
        }
        else if (requestCode == STOCK_INFO_SELL_HISTORY)
        {
            requestMapData.put("funcid", "600212");
        }
        else if (requestCode == VALIDATE_PRICE_TYPE)
        {
            requestMapData.put("funcid", "600213");
        }
        else if (requestCode == UPDATE_PRICE_TYPE)
        {
            requestMapData.put("funcid", "600215");
        }
        // Runs after the funcid and type are set, so every request also carries the common
        // parameters. It fills the same map that is posted.
        AppUtils.fillRequestParams(requestMapData);
        String url = "http://www.dayinfo-server.example:6000/cgi-bin/common/Common?";
        // Only the URL is passed in. The parameters go through the inherited params map, which is
        // the same map as requestMapData.
        postWithParams(url);
    }

    /**
     * Parser for STOCK_INFO_HISTORY. The payload may be a single object or an array: a single
     * object gives a one-entry list, and an array gives one HistoryBean per element, in order,
     * each built by parseHistoryBean. A non-zero result code or an empty results[2] gives an empty
     * list.
     */
    public List parseRecommendList(Object result, int infoType)
    {
        LogUtil.log("dayInfoProcess", result.toString());
        List list = new ArrayList<HistoryBean>();
        // This call sits outside the try, so an exception here (or a null result at the log call)
        // reaches the catch in requestSucessFinished instead.
        Object[] results = AppUtils.parseResponse(result);
        try
        {
            // String.valueOf lets a numeric 0 and the string "0" both match the check below.
            String resultCode = String.valueOf(results[0]);
            if ("0".equals(resultCode))
            {
                JSONArray array = (JSONArray)results[2];
                if (array == null || array.isEmpty())
                {
                    return list;
                }
                JSONObject obj = (JSONObject)array.get(0);
                // The payload is itself a JSON string inside the outer reply, so it is parsed
                // again below.
                String json = (String)obj.get("RecommendStockInfo");

                // toJSON turns the parsed value into a fastjson JSONObject or JSONArray so the
                // instanceof checks match. Any other shape, such as a bare number, adds nothing
                // and leaves the list empty.
                Object json_info = JSONObject.toJSON(JSON.parse(json));
                if (json_info instanceof JSONObject)
                {
                    HistoryBean historyBean = parseHistoryBean(
                            (JSONObject)json_info, infoType);
                    list.add(historyBean);
                }
                else if (json_info instanceof JSONArray)
                {
                    JSONArray jsonArray = (JSONArray)json_info;
                    if (jsonArray != null)
                    {
                        for (int i = 0; i < jsonArray.size(); i++)
                        {
                            HistoryBean historyBean = parseHistoryBean(
                                    jsonArray.getJSONObject(i), infoType);
                            list.add(historyBean);
                        }
                    }
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * This has the same shape as parseRecommendList. Array entries and a single object both go
     * through parseSellHistoryBean.
     */
    public List parseSellRecommendList(Object result, int infoType)
    {
        LogUtil.log("dayInfoProcess", result.toString());
        List list = new ArrayList<HistoryBean>();
        Object[] results = AppUtils.parseResponse(result);
        try
        {
            String resultCode = String.valueOf(results[0]);
            if ("0".equals(resultCode))
            {
                JSONArray array = (JSONArray)results[2];
                if (array == null || array.isEmpty())
                {
                    return list;
                }
                JSONObject obj = (JSONObject)array.get(0);
                // Same payload key as the other parsers. The sell entries are read later from
                // stockInfoSell inside each object.
                String json = (String)obj.get("RecommendStockInfo");

                Object json_info = JSONObject.toJSON(JSON.parse(json));
                if (json_info instanceof JSONObject)
                {
                    HistoryBean historyBean = parseSellHistoryBean(
                            (JSONObject)json_info, infoType);
                    list.add(historyBean);
                }
                else if (json_info instanceof JSONArray)
                {
                    JSONArray jsonArray = (JSONArray)json_info;
                    if (jsonArray != null)
                    {
                        for (int i = 0; i < jsonArray.size(); i++)
                        {
                            HistoryBean historyBean = parseSellHistoryBean(
                                    jsonArray.getJSONObject(i), infoType);
                            list.add(historyBean);
                        }
                    }
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Parser for STOCK_INFO_BUY_HISTORY. Each record in the payload array has publish_date, a
     * duokong flag and a stockInfo array. Consecutive records with the same date are gathered into
     * one HistoryBean, and a change of date starts a new bean, so the beans follow the record
     * order.
     */
    public List parseHistoryList(Object result, int type)
    {
        LogUtil.log("dayInfoProcess", result.toString());

        List list = new ArrayList<HistoryBean>();
        try
        {
            Object[] results = AppUtils.parseResponse(result);
            String resultCode = String.valueOf(results[0]);
            if ("0".equals(resultCode))
            {
                JSONArray array = (JSONArray)results[2];
                if (array == null || array.isEmpty())
                {
                    return list;
                }
                JSONObject obj = (JSONObject)array.get(0);
                String json = (String)obj.get("RecommendStockInfo");

                Object json_info = JSONObject.toJSON(JSON.parse(json));

                // The payload must be an array here. A single object makes the cast throw, and the
                // catch returns the still-empty list.
                JSONArray item = (JSONArray)json_info;
                if (item != null)
                {
                    HistoryBean bean = new HistoryBean();
                    // These lists are shared by reference with the current bean, so adding to them
                    // below fills that bean directly.
                    List<PriceInfo> samedDuokong = new ArrayList<PriceInfo>();
                    List<PriceInfo> allKong = new ArrayList<PriceInfo>();
                    for (int i = 0; i < item.size(); i++)
                    {
                        JSONObject info = item.getJSONObject(i);
                        String duoKong = info.getString("duokong");
                        String historyDate = info.getString("publish_date");
                        if (list.size() == 0)
                        {
                            bean.setStockList(samedDuokong);
                            bean.setStockKongList(allKong);
                            list.add(bean);
                        }
                        else if (list.size() >= 1)
                        {
                            // On the second record this adds the same bean a second time, so
                            // entries 0 and 1 are one object. The check after the loop removes one
                            // copy once the list holds two or more entries.
                            if (list.size() == 1)
                            {
                                bean.setStockList(samedDuokong);
                                bean.setStockKongList(allKong);
                                list.add(bean);
                            }
                            // 日期与上一条相同时合并到上一条，否则新建一条
                            HistoryBean lastBean = (HistoryBean)list.get(list
                                    .size() - 1);
                            // If the date matches, the current bean stays last and this record's
                            // stocks go into its lists below. If not, a fresh bean with fresh
                            // lists is appended and becomes the target.
                            if (lastBean != null
                                    && lastBean.getDate().equals(historyDate))
                            {
                                for (PriceInfo priceInfo : allKong)
                                {
                                    if (!lastBean.getStockKongList().contains(
                                            priceInfo))
                                    {
                                        lastBean.getStockKongList().add(
                                                priceInfo);
                                    }
                                }
                                for (PriceInfo priceInfo : samedDuokong)
                                {
                                    if (!lastBean.getStockList().contains(
                                            priceInfo))
                                    {
                                        lastBean.getStockList()
                                                .add(priceInfo);
                                    }
                                }
                            }
                            else
                            {
                                bean = new HistoryBean();
                                samedDuokong = new ArrayList<PriceInfo>();
                                allKong = new ArrayList<PriceInfo>();
                                bean.setStockList(samedDuokong);
                                bean.setStockKongList(allKong);
                                list.add(bean);
                            }
                        }
                        // Runs for every record, so a bean keeps the date of the latest record
                        // merged into it.
                        bean.setDate(historyDate);
                        JSONArray stockArray = (JSONArray)info.get("stockInfo");

                        // duokong "0" fills samedDuokong and the plain summary fields. Any other
                        // value, null included, fills allKong and the Bao fields. So one date can
                        // carry both kinds in a single bean.
                        if ("0".equals(duoKong))
                        {
                            // Double.valueOf throws on a missing or non-numeric field. The outer
                            // catch then returns the beans built so far, which skips the duplicate
                            // check below.
                            bean.setSzZf(String.valueOf(AppUtils
                                    .formatTwoDecimals(Double.valueOf(info
                                            .getString("szUppercent")))));
                            bean.setZhZf(String.valueOf(AppUtils
                                    .formatTwoDecimals(Double.valueOf(info
                                            .getString("totaluppercent")))));
                            bean.setBenifit(String.valueOf(AppUtils
                                    .formatTwoDecimals(Double.valueOf(info
                                            .getString("minusSz")))));
                            for (int j = 0; j < stockArray.size(); j++)
                            {
                                JSONObject obj1 = (JSONObject)stockArray.get(j);
                                PriceInfo priceInfo = new PriceInfo();
                                priceInfo.setCode(obj1.getString("code"));
                                priceInfo.setHigh(obj1.getString("high"));
                                priceInfo.setMarket(obj1.getString("market"));
                                priceInfo.setName(obj1.getString("name"));
                                try
                                {
                                    // 读取 low 出错时忽略
                                    priceInfo.setLow(obj1.getString("low"));
                                }
                                catch (Exception e)
                                {
                                    e.printStackTrace();
                                }
                                priceInfo.setNow(obj1.getString("now"));
                                priceInfo.setUppercent(AppUtils
                                        .formatTwoDecimals(Double.parseDouble(obj1
                                                .getString("uppercent"))));
                                priceInfo.setOpenT(AppUtils
                                        .formatTwoDecimals(Double.parseDouble(obj1
                                                .getString("open"))));
                                priceInfo.setOpenSzindexT(AppUtils
                                        .formatTwoDecimals(Double.parseDouble(obj1
                                                .getString("openSzindexT"))));
                                // Removing and then adding moves an equal PriceInfo to the end. A
                                // stock repeated on the same date keeps one entry with the latest
                                // values, where "equal" means whatever PriceInfo.equals defines.
                                if (samedDuokong.contains(priceInfo))
                                {
                                    samedDuokong.remove(priceInfo);
                                }
                                samedDuokong.add(priceInfo);
                            }
                        }
                        else
                        {
                            // Unlike the "0" branch, entries here never read low.
                            bean.setSzZfBao(String.valueOf(AppUtils
                                    .formatTwoDecimals(Double.valueOf(info
                                            .getString("szUppercent")))));
                            bean.setZhZfBao(String.valueOf(AppUtils
                                    .formatTwoDecimals(Double.valueOf(info
                                            .getString("totaluppercent")))));
                            bean.setBenifitBao(String.valueOf(AppUtils
                                    .formatTwoDecimals(Double.valueOf(info
                                            .getString("minusSz")))));
                            for (int j = 0; j < stockArray.size(); j++)
                            {
                                JSONObject obj1 = (JSONObject)stockArray.get(j);
                                PriceInfo priceInfo = new PriceInfo();
                                priceInfo.setCode(obj1.getString("code"));
                                priceInfo.setHigh(obj1.getString("high"));
                                priceInfo.setMarket(obj1.getString("market"));
                                priceInfo.setName(obj1.getString("name"));
                                priceInfo.setNow(obj1.getString("now"));
                                priceInfo.setUppercent(AppUtils
                                        .formatTwoDecimals(Double.parseDouble(obj1
                                                .getString("uppercent"))));
                                priceInfo.setOpenT(AppUtils
                                        .formatTwoDecimals(Double.parseDouble(obj1
                                                .getString("open"))));
                                priceInfo.setOpenSzindexT(AppUtils
                                        .formatTwoDecimals(Double.parseDouble(obj1
                                                .getString("openSzindexT"))));
                                if (allKong.contains(priceInfo))
                                {
                                    allKong.remove(priceInfo);
                                }
                                allKong.add(priceInfo);
                            }
                        }
                    }
                }
            }
            // Example: records dated A, A, B leave [b0, b0, b1] at this point, and removing index
            // 0 gives [b0, b1]. A single record leaves [b0] untouched.
            if (list.size() >= 2)
            {
                if (((HistoryBean)list.get(0)).getDate().equals(
                        ((HistoryBean)list.get(1)).getDate()))
                {
                    list.remove(0);
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Builds one bean for parseRecommendList from a single record: the summary fields come from
     * the record, and each stockInfo entry is sorted by its own duokong flag. The lists are
     * attached only after the whole loop finishes. If any field fails to parse, the catch returns
     * the bean with only the fields set before the failure and no lists.
     */
    private HistoryBean parseHistoryBean(JSONObject info, int infoType)
    {
        HistoryBean bean = new HistoryBean();

        try
        {
            bean.setDate(info.getString("publish_date"));
            bean.setSzZf(String.valueOf(AppUtils.formatTwoDecimals(Double
                    .valueOf(info.getString("szUppercent")))));
            bean.setZhZf(String.valueOf(AppUtils.formatTwoDecimals(Double
                    .valueOf(info.getString("totaluppercent")))));
            bean.setBenifit(String.valueOf(AppUtils.formatTwoDecimals(Double
                    .valueOf(info.getString("minusSz")))));
            JSONArray stockArray = (JSONArray)info.get("stockInfo");
            // When stockInfo is absent, the bean gets no stock lists at all, not empty ones.
            if (stockArray != null)
            {
                List<PriceInfo> samedDuokong = new ArrayList<PriceInfo>();
                List<PriceInfo> allKong = new ArrayList<PriceInfo>();
                for (int j = 0; j < stockArray.size(); j++)
                {
                    JSONObject obj1 = (JSONObject)stockArray.get(j);
                    PriceInfo priceInfo = new PriceInfo();
                    priceInfo.setCode(obj1.getString("code"));
                    priceInfo.setHigh(obj1.getString("high"));
                    priceInfo.setOpenT(AppUtils.formatTwoDecimals(Double
                            .parseDouble(obj1.getString("open"))));
                    priceInfo.setNow(obj1.getString("now"));
                    priceInfo.setMarket(obj1.getString("market"));
                    priceInfo.setName(obj1.getString("name"));
                    priceInfo.setUppercent(AppUtils.formatTwoDecimals(Double
                            .parseDouble(obj1.getString("uppercent"))));
                    priceInfo.setOpenSzindexT(AppUtils
                            .formatTwoDecimals(Double.parseDouble(obj1
                                    .getString("openSzindexT"))));
                    // duokong 为空或 0 放入多头列表，为 1 放入空头列表
                    String duokong = obj1.getString("duokong");
                    // A duokong value other than null, "0" or "1" puts the entry in neither list.
                    if (duokong == null || "0".equals(duokong))
                    {
                        samedDuokong.add(priceInfo);
                    }
                    else if ("1".equals(duokong))
                    {
                        allKong.add(priceInfo);
                    }

                }
                bean.setStockList(samedDuokong);
                bean.setStockKongList(allKong);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return bean;
    }

    /**
     * Builds one bean for parseSellRecommendList. It has the same summary fields as
     * parseHistoryBean, but the stocks come from stockInfoSell and carry buy and sell prices, with
     * uppercent stored unformatted as the benefit percent. Every entry goes into the stock list,
     * and no kong list is set.
     */
    private HistoryBean parseSellHistoryBean(JSONObject info, int infoType)
    {
        HistoryBean bean = new HistoryBean();
        try
        {
            bean.setDate(info.getString("publish_date"));
            bean.setSzZf(String.valueOf(AppUtils.formatTwoDecimals(Double
                    .valueOf(info.getString("szUppercent")))));
            bean.setZhZf(String.valueOf(AppUtils.formatTwoDecimals(Double
                    .valueOf(info.getString("totaluppercent")))));
            bean.setBenifit(String.valueOf(AppUtils.formatTwoDecimals(Double
                    .valueOf(info.getString("minusSz")))));
            JSONArray stockArray = (JSONArray)info.get("stockInfoSell");
            if (stockArray != null)
            {
                List<PriceInfo> samedDuokong = new ArrayList<PriceInfo>();
                for (int j = 0; j < stockArray.size(); j++)
                {
                    JSONObject obj1 = (JSONObject)stockArray.get(j);
                    PriceInfo priceInfo = new PriceInfo();
                    priceInfo.setCode(obj1.getString("code"));
                    priceInfo.setMarket(obj1.getString("market"));
                    priceInfo.setName(obj1.getString("name"));
                    priceInfo.setBenefitPercent(obj1.getString("uppercent"));
                    priceInfo.setBuy(obj1.getString("buyPrice"));
                    priceInfo.setSell(obj1.getString("sellPrice"));
                    samedDuokong.add(priceInfo);
                }
                bean.setStockList(samedDuokong);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return bean;
    }

    /**
     * 根据返回的json，解析为bean
     */
    private DayInfoBean parseDayInfoBean(JSONObject info, int type)
    {
        // There is no try here, so any parse failure propagates to the catch in parseDayInfoList.
        // That list then keeps only the beans added before the failing one.
        DayInfoBean diBean = new DayInfoBean();
        diBean.setContent(info.getString("content"));
        diBean.setDayinfoId(info.getString("dayinfo_id"));
        diBean.setMinusSz(String.valueOf(AppUtils.formatTwoDecimals(Double
                .valueOf(info.getString("minusSz")))));
        diBean.setSzUppercent(String.valueOf(AppUtils.formatTwoDecimals(Double
                .valueOf(info.getString("szUppercent")))));
        diBean.setTotaluppercent(String.valueOf(AppUtils.formatTwoDecimals(Double
                .valueOf(info.getString("totaluppercent")))));
        diBean.setDayinfoId(info.getString("dayinfo_id"));
        // This reads stockInfoNew, not the stockInfo key used by the history parsers.
        JSONArray stockInfo = (JSONArray)info.get("stockInfoNew");
        if (stockInfo != null)
        {
            List<PriceInfo> priceInfos = new ArrayList<PriceInfo>();
            for (int j = 0; j < stockInfo.size(); j++)
            {
                JSONObject obj1 = (JSONObject)stockInfo.get(j);
                PriceInfo priceInfo = new PriceInfo();
                priceInfo.setCode(obj1.getString("code"));
                priceInfo.setNow(obj1.getString("now"));
                priceInfo.setHigh(obj1.getString("high"));
                priceInfo.setMarket(obj1.getString("market"));
                priceInfo.setName(obj1.getString("name"));
                try
                {
                    // 读取 low 出错时忽略
                    priceInfo.setLow(obj1.getString("low"));
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                priceInfo.setUppercent(AppUtils.formatTwoDecimals(Double
                        .parseDouble(obj1.getString("uppercent"))));
                // id must be an integer string. Otherwise NumberFormatException ends this bean, as
                // described above.
                priceInfo.setId(Integer.parseInt(obj1.getString("id")));
                priceInfo.setOpenT(AppUtils.formatTwoDecimals(Double
                        .parseDouble(obj1.getString("open"))));
                priceInfo.setOpenSzindexT(AppUtils
                        .formatTwoDecimals(Double.parseDouble(obj1
                                .getString("openSzindexT"))));
                // 缓存开盘价
                MyApplication.putCache(priceInfo.getCode(),
                        Double.valueOf(priceInfo.getOpenT()));
                // Both calls below use fixed keys, so every entry in the loop writes to the same
                // two keys, one after another.
                MyApplication.putCache("000001", Double.valueOf(priceInfo.getOpenT()));
                MyApplication.putCache("t_sz_open",
                        Double.valueOf(priceInfo.getOpenSzindexT()));
                priceInfos.add(priceInfo);
            }
            diBean.setStockInfos(priceInfos);
        }
        return diBean;
    }

    /**
     * Takes results that are already split, because requestSucessFinished has already parsed the
     * reply to decide on caching. The title comes from the outer object, not from the payload.
     */
    public List parseDayInfoList(Object[] results, int value)
    {
        List list = new ArrayList<DayInfoBean>();
        String title = null;
        try
        {
            // A null results throws here. The catch then returns the empty list.
            String resultCode = String.valueOf(results[0]);
            // 返回码为 0 时才解析数据
            if ("0".equals(resultCode))
            {
                JSONArray array = (JSONArray)results[2];
                if (array == null || array.isEmpty())
                {
                    return list;
                }
                JSONObject obj = (JSONObject)array.get(0);
                title = (String)obj.get("title");
                String json = (String)obj.get("RecommendStockInfo");
                Object json_info = JSONObject.toJSON(JSON.parse(json));
                if (json_info instanceof JSONObject)
                {
                    DayInfoBean dyBean = parseDayInfoBean(
                            (JSONObject)json_info, value);
                    list.add(dyBean);
                }
                else if (json_info instanceof JSONArray)
                {
                    JSONArray jsonArray = (JSONArray)json_info;
                    if (jsonArray != null)
                    {
                        for (int i = 0; i < jsonArray.size(); i++)
                        {
                            DayInfoBean dyBean = parseDayInfoBean(
                                    jsonArray.getJSONObject(i), value);
                            list.add(dyBean);
                        }
                    }
                }
            }
            // 添加当日和昨日的标题信息
            if (EmptyUtils.isNotEmpty(list) && title != null)
            {

                // The title has the form "today|yesterday": "A|B" gives the first bean today title
                // A and yesterday title B. The bar is escaped because split takes a regex. A title
                // without "|" throws on diTitle[1] after the today title is set, and the catch
                // returns the list as it stands.
                String[] diTitle = title.split("\\|");
                ((DayInfoBean)list.get(0)).setTodayTitle(diTitle[0]);
                ((DayInfoBean)list.get(0)).setYesTitle(diTitle[1]);

            }
            // 产品 22 且有两条时，交换两条的顺序
            String product_id = requestMapData.get("product_id");
            // A product_id that is not numeric throws here, and the catch returns the list
            // unswapped. For a non-zero result code the list is empty, so the size check fails.
            if (product_id != null
                    && Integer.parseInt(product_id) == 22
                    && list.size() == 2)
            {
                List listTemp = new ArrayList<DayInfoBean>();
                String content1 = ((DayInfoBean)list.get(1)).getContent();
                String content2 = ((DayInfoBean)list.get(0)).getContent();
                // 某一条内容为空时，使用另一条的内容
                if (content1 == null || "".equals(content1))
                {
                    ((DayInfoBean)list.get(1)).setContent(content2);
                }
                // Both checks compare against the contents read before either one was changed. If
                // only one is blank, it takes the other's content; if both are blank, both stay
                // blank.
                if (content2 == null || "".equals(content2))
                {
                    ((DayInfoBean)list.get(0)).setContent(content1);
                }
                // The new order is [old index 1, old index 0]. The same list object is kept,
                // cleared and refilled.
                listTemp.add(((DayInfoBean)list.get(1)));
                listTemp.add(((DayInfoBean)list.get(0)));
                list.clear();
                list.addAll(listTemp);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return list;
    }

    /**
     * 解析成功和 价格类型信息
     * 
     * @param result
     * @return
     */
    private List parseResultAndPriceType(Object result)
    {
        // The result has size 2, [result, price_type], when the code is "0" and a first object
        // exists; otherwise it has size 0. fastjson getString gives null for a missing key, so
        // either element may be null.
        List res = new ArrayList();
        // This call sits outside the try, so an exception here reaches the catch in
        // requestSucessFinished.
        Object[] results = AppUtils.parseResponse(result);
        String result1 = null, priceType = null;
        try
        {
            String resultCode = String.valueOf(results[0]);
            // 返回码为 0 时才解析数据
            if ("0".equals(resultCode))
            {
                JSONArray array = (JSONArray)results[2];
                if (array == null || array.isEmpty())
                {
                    return res;
                }
                JSONObject obj = array.getJSONObject(0);
                result1 = (String)obj.getString("result");
                priceType = (String)obj.getString("price_type");
                res.add(result1);
                res.add(priceType);

            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * Returns price_type from the first data object. It returns null for a non-zero code, for
     * empty data, or when the catch handles an error.
     */
    private String parsePriceType(Object result)
    {
        Object[] results = AppUtils.parseResponse(result);
        String priceType = null;
        try
        {
            String resultCode = String.valueOf(results[0]);
            // 返回码为 0 时才解析数据
            if ("0".equals(resultCode))
            {
                JSONArray array = (JSONArray)results[2];
                if (array == null || array.isEmpty())
                {
                    return priceType;
                }
                JSONObject obj = array.getJSONObject(0);
                priceType = (String)obj.getString("price_type");

            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return priceType;
    }

    @Override
    public Object HttpRequestBefore(int requestCode)
    {
        // Only the two recommend codes use the cache, and only when refreshing is not "1". Every
        // other case returns null.
        if ((requestCode == RECOMMEND_STOCK_INFO || requestCode == RECOMMEND_STOCK_INFO_REFRESH)
                && (!"1".equals(requestMapData.get("refreshing"))))
        {
            // 产品 22 不使用缓存
            if (Integer.parseInt(requestMapData.get("product_id")) == 22)
                return null;
            // The key matches the one requestSucessFinished saves under. For example, code 110
            // with product_id 5 uses "110-5", so the first load and a refresh keep separate
            // entries per product.
            String cacheStr = CacheUtils.load("dayinfo", new StringBuilder(
                    String.valueOf(requestCode)).append("-")
                    .append(requestMapData.get("product_id")).toString(),
                    getRequestContext());
            if (cacheStr != null)
            {
                try
                {
                    // The pause happens only on a cache hit. If it is interrupted, the error is
                    // printed and the cached string is still returned.
                    Thread.sleep(100);
                }
                catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
                return cacheStr;
            }
        }
        return null;
    }

    /**
     * Dispatches the raw reply by request code. The two recommend codes are also cached here
     * before parsing.
     */
    @Override
    public Object requestSucessFinished(Object result, int requestCode)
    {
        try
        {
            if (requestCode == RECOMMEND_STOCK_INFO)
            {
                Object[] results = AppUtils.parseResponse(result);
                // The cache is written only when the code is "0", so an error reply never
                // overwrites a good cached one, and the parse still runs and gives an empty list.
                // Unlike the parsers, this check needs slot 0 to be the string "0" itself, not a
                // number.
                if (results != null && "0".equals(results[0]))
                {
                    CacheUtils.save("dayinfo",
                            new StringBuilder(String.valueOf(requestCode))
                                    .append("-")
                                    .append(requestMapData.get("product_id"))
                                    .toString(), String.valueOf(result),
                            getRequestContext());
                }
                return parseDayInfoList(results, RECOMMEND_STOCK_INFO);
            }
            else if (requestCode == RECOMMEND_STOCK_INFO_REFRESH)
            {
                Object[] results = AppUtils.parseResponse(result);
                if (results != null && "0".equals(results[0]))
                {
                    CacheUtils.save("dayinfo",
                            new StringBuilder(String.valueOf(requestCode))
                                    .append("-")
                                    .append(requestMapData.get("product_id"))
                                    .toString(), String.valueOf(result),
                            getRequestContext());
                }
                return parseDayInfoList(results, RECOMMEND_STOCK_INFO_REFRESH);
            }
            else if (requestCode == STOCK_INFO_HISTORY)
            {
                // STOCK_INFO_HISTORY builds one bean per payload object, while
                // STOCK_INFO_BUY_HISTORY below merges records that share a date.
                return parseRecommendList(result, STOCK_INFO_HISTORY);
            }
            else if (requestCode == STOCK_INFO_BUY_HISTORY)
            {
                return parseHistoryList(result, STOCK_INFO_BUY_HISTORY);
            }
            else if (requestCode == STOCK_INFO_SELL_HISTORY)
            {
                return parseSellRecommendList(result, STOCK_INFO_SELL_HISTORY);
            }
            else if (requestCode == VALIDATE_PRICE_TYPE)
            {
                return parseResultAndPriceType(result);
            }
            else if (requestCode == UPDATE_PRICE_TYPE)
            {
                return parsePriceType(result);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // Reached for request codes not handled above, and for exceptions thrown outside the
        // parsers' own try blocks.
        return super.requestSucessFinished(result, requestCode);
    }
}
