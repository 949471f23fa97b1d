/*
 * Fetches news from the common service: three list variants, a detail, a masthead "flag" entry and
 * a news-type list, all told apart by request code. run picks the function id from the code and
 * posts with the shared fields added. requestSucessFinished sends each reply to a matching parser.
 * The list and detail parsers read the raw reply with org.json, while the flags and type replies
 * go through AppUtils.parseResponse and fastjson. Codes with no parser of their own still come
 * back as a list from parseLiveList.
 */
package app.dayinfo;

import com.jalvirex.limitup.android.bean.InfoBean;
import com.jalvirex.limitup.android.bean.LiveBean;
import com.telbemex.framework.common.LogUtil;
import com.telbemex.framework.module.http.HttpCallback;

import app.http2.BaseHttpHandler;
import app.stock.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class InfoRequest extends BaseHttpHandler {
    public static final int CODE_NEWS_LIST = 90; // 新闻列表

    public static final int CODE_NEWS_LIST_PAGE = 91; // 新闻列表 指定页

    public static final int CODE_NEWS_LIST_MORE = 92; // 新闻下拉更多

    public static final int CODE_NEWS_DETAIL = 93; // 新闻详情

    public static final int CODE_NEWS_FLAGS = 94; // 新闻flag集合

    public static final int CODE_NEWS_TYPE = 95; // 新闻类型

    public InfoRequest(int requestCode, HttpCallback listener, Map params) {
        super(requestCode, listener, params);
    }

    @Override
    public void run() {
        // The first page, a chosen page and load-more all share one function id; the caller's
        // params alone tell them apart.
        if (this.requestCode == CODE_NEWS_LIST || this.requestCode == CODE_NEWS_LIST_PAGE || this.requestCode == CODE_NEWS_LIST_MORE) {
            this.params.put("funcid", "600409");
        }
        else if (this.requestCode == CODE_NEWS_DETAIL) {
            this.params.put("funcid", "600407");
        }
        else if (this.requestCode == CODE_NEWS_FLAGS) {
            this.params.put("funcid", "600405");
        }
        else if (this.requestCode == CODE_NEWS_TYPE) {
            this.params.put("funcid", "600410");

            // The type request always asks for type "2", whatever the caller put in params.
            this.params.put("type", "2");
        }
        AppUtils.fillRequestParams(this.params);
        postWithParams("http://service.example:6000/cgi-bin/common/Common?");
    }

    // CODE_NEWS_LIST, CODE_NEWS_LIST_PAGE, CODE_NEWS_LIST_MORE
    public List parseLiveList(Object data, int requestCode) {
        List liveList = new ArrayList();
        try {
            JSONObject dataObj = new JSONObject(String.valueOf(data));
            JSONArray arrays = dataObj.optJSONArray("results");
            if (arrays != null) {
                int size = arrays.length();
                for (int i = 0; i < size; i++) {
                    JSONObject rg = (JSONObject) arrays.get(i);
                    LiveBean liveBean = new LiveBean();
                    liveBean.setCurrentPage(rg.optInt("cur_page"));
                    liveBean.setContent(rg.optString("content"));
                    liveBean.setId(rg.optString("article_id"));
                    liveBean.setTotalPage(rg.optInt("total_page"));
                    liveBean.setFrom(rg.optString("datasource"));
                    liveBean.setFlag(rg.optString("flag"));
                    liveBean.setUrl(rg.optString("url"));
                    liveBean.setTitle(rg.optString("title"));
                    liveBean.setProductType(rg.optInt("product_type"));
                    String date = rg.optString("publish_date");
                    // A 19-character "yyyy-MM-dd HH:mm:ss" stamp is split by position: characters
                    // 11 to 16 give "HH:mm", and characters 0 to 10 give "yyyy-MM-dd". Any other
                    // length leaves both parts empty, while the full string is still stored as the
                    // time.
                    if (date != null && date.length() == 19) {
                        liveBean.setHour(date.substring(11, 16));
                        liveBean.setDate(date.substring(0, 10));
                    } else {
                        liveBean.setHour("");
                        liveBean.setDate("");
                    }
                    liveBean.setTime(date);
                    liveBean.setImportant(rg.optInt("recommend"));
                    liveList.add(liveBean);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return liveList;
    }

    // CODE_NEWS_DETAIL
    public InfoBean parseInfo(Object data) {
        try {
            JSONObject dataObj = new JSONObject(String.valueOf(data));
            JSONArray arrays = dataObj.optJSONArray("results");
            if (arrays != null) {
                // Only the first result is read. The casts and get() throw if a field is missing
                // or not a string, and the catch then makes the method return null.
                JSONObject rg = (JSONObject) arrays.get(0);
                String content = (String) rg.get("content");
                String title = (String) rg.get("title");
                String time = (String) rg.get("publish_date");
                InfoBean liveBean = new InfoBean();
                liveBean.setContent(content);
                liveBean.setTime(time);
                liveBean.setTitle(title);
                return liveBean;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Returns null for every request code.
     */
    @Override
    public Object HttpRequestBefore(int requestCode) {

        return null;
    }

    /**
     * 刊头集合
     * 
     * @param obj
     * @return
     */
    public List parseFlags(Object obj) {
        List list = new ArrayList();
        Object[] objs = AppUtils.parseResponse(obj);
        try {
            if ("0".equals(String.valueOf(objs[0]))) {
                com.alibaba.fastjson.JSONArray rgArrays = (com.alibaba.fastjson.JSONArray) objs[2];
                if (rgArrays != null) {
                    int size = rgArrays.size();
                    for (int i = 0; i < size; i++) {
                        // Every pass reads row 0, so the list ends with at most one map, added
                        // only when that row's flag is "1".
                        com.alibaba.fastjson.JSONObject rg = (com.alibaba.fastjson.JSONObject) rgArrays.get(0); // 刊头只取第1个
                        if ("1".equals(rg.getString("flag"))) {
                            Map map = new HashMap();
                            // String.valueOf turns a missing field into the text "null" rather
                            // than leaving it out.
                            map.put("flag", String.valueOf(rg.get("flag")));
                            map.put("is_share", String.valueOf(rg.get("is_share")));
                            map.put("url", String.valueOf(rg.get("url")));
                            map.put("pic_url", String.valueOf(rg.get("pic_url")));
                            list.add(map);
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.log("", "");
        }
        return list;
    }

    @Override
    public Object requestSucessFinished(Object data, int requestCode) {
        // List replies never reach the other branch. A list parse returns a list even on bad
        // input, because parseLiveList catches its own errors.
        if (requestCode == CODE_NEWS_LIST || requestCode == CODE_NEWS_LIST_PAGE || requestCode == CODE_NEWS_LIST_MORE) {
            try {
                return parseLiveList(data, requestCode);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        else {
            try {
                if (requestCode == CODE_NEWS_DETAIL) {
                    return parseInfo(data);
                }
                else if (requestCode == CODE_NEWS_FLAGS) {
                    return parseFlags(data);
                }
                else if (requestCode == CODE_NEWS_TYPE) {
                    // The news-type reply is returned unparsed as the Object[] from parseResponse,
                    // so the caller reads the status and rows itself.
                    return AppUtils.parseResponse(data);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Any other code, or an exception in the branch above, ends here, so the caller always
        // gets a non-null result in those cases: a list, possibly empty.
        return parseLiveList(data, requestCode);
    }
}
