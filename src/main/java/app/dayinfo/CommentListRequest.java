/*
 * Requests guest comments from the common service under one of two codes. The list request asks
 * for page 1 with 50 rows, and the summary request sends only its function id. Both add the shared
 * fields before posting. Only list replies are turned into CommentBean objects; summary replies go
 * back as the superclass produces them.
 */
package app.dayinfo;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jalvirex.limitup.android.bean.CommentBean;
import com.telbemex.framework.module.http.HttpCallback;

import app.http2.BaseHttpHandler;
import app.stock.AppUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CommentListRequest extends BaseHttpHandler {
    /**
     * The two request codes are offsets from this base, giving 101 for the list and 102 for the
     * summary.
     */
    public static final int CODE_COMMENT_BASE = 100;

    public static final int CODE_COMMENT_LIST = CODE_COMMENT_BASE + 1;

    public static final int CODE_COMMENT_SUMMARY = CODE_COMMENT_BASE + 2;

    public CommentListRequest(int requestCode, HttpCallback listener, Map params) {
        super(requestCode, listener, params);
    }

    @Override
    public void run() {
        // A code that matches neither branch still posts, with only the caller's params and the
        // shared fields.
        if (this.requestCode == CODE_COMMENT_LIST) {
            this.params.put("funcid", "600207");
            // The page and row count are fixed, so at most the first 50 comments are asked for.
            this.params.put("cur_page", "1");
            this.params.put("row_num", "50");

        } else if (this.requestCode == CODE_COMMENT_SUMMARY) {
            this.params.put("funcid", "600206");
        }
        AppUtils.fillRequestParams(this.params);
        postWithParams("http://service.example:6000/cgi-bin/common/Common?");
    }

    /**
     * 解析留言列表，失败时返回已解析的部分
     * 
     */
    public List parseComments(Object obj) {
        List comments = new ArrayList();
        Object[] objs = AppUtils.parseResponse(obj);
        try {
            // A non-"0" status in slot 0, or a missing array in slot 2, gives an empty list rather
            // than null.
            if ("0".equals(String.valueOf(objs[0]))) {
                JSONArray rgArrays = (JSONArray) objs[2];
                if (rgArrays != null) {
                    for (int i = 0; i < rgArrays.size(); i++) {
                        JSONObject rg = rgArrays.getJSONObject(i);
                        CommentBean commentBean = new CommentBean();
                        commentBean.setUser_id(rg.getString("user_id"));
                        commentBean.setStart_date(rg.getString("start_date"));
                        commentBean.setSuggestion_id(rg.getString("suggestion_id"));
                        commentBean.setSuggestion(rg.getString("suggestion"));
                        commentBean.setSuggestion_date(rg.getString("suggestion_date"));
                        commentBean.setReply(rg.getString("reply"));
                        // The total page count arrives on every row and is copied into each bean,
                        // not kept once for the list.
                        commentBean.setTotal_page(rg.getString("total_page"));
                        comments.add(commentBean);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return comments;
    }

    @Override
    public Object requestSucessFinished(Object data, int requestCode) {

        // CODE_COMMENT_SUMMARY replies are not parsed here and fall through to the superclass.
        if (requestCode == CODE_COMMENT_LIST) {
            try {
                return parseComments(data);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return super.requestSucessFinished(data, requestCode);
    }
}
