/*
 * Feedback screen for signed-in users. Request code 101 loads earlier suggestions with their
 * replies, and code 102 submits a new suggestion from the ed_back box. Both use CommentListRequest
 * and come back through onDataLoaded or onDataError, which branch on the code. The submit button
 * is disabled with a progress label while 102 is in flight and restored when it succeeds or fails;
 * on success the text is also inserted as a local entry at the top of the shared comments list.
 */
package com.jalvirex.limitup.android;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.dayinfo.CommentListRequest;
import com.jalvirex.limitup.android.application.MyApplication;
import com.jalvirex.limitup.android.bean.CommentBean;
import com.jalvirex.sidiinfo.lhb.R;
import com.telbemex.framework.adapter.TelbeMexAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FeedBackActivity extends BaseActivity {

    private FeedBackAdapter adapter;
    /**
     * Starts empty, so the adapter counts zero rows before request 101 returns; new submissions go
     * to index 0, loaded ones are appended.
     */
    private List comments = new ArrayList();
    private ListView listView;
    private Button submitButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_back_layout);
        listView = (ListView) findView(R.id.lv);
        submitButton = (Button) findView(R.id.submit);
        loadComments();
        adapter = new FeedBackAdapter();
        listView.setAdapter(adapter);

    }

    @Override
    protected void onDataLoaded(Object result, int requestCode) {
        // Any code other than 101 is taken as a successful submission.
        if(requestCode!=101){
            submitButton.setClickable(true);
            submitButton.setText("提交");
            showToast("已经提交,稍后可前往此页面查看回复");
            // The box is read again here, at response time, and cleared afterwards; the local
            // entry has an empty reply, so it shows as not yet answered.
            String suggestion = getInputText((EditText) findView(R.id.ed_back));
            CommentBean commentBean1 = new CommentBean();
            commentBean1.setReply("");
            commentBean1.setSuggestion(suggestion);
            comments.add(0,commentBean1);
            adapter.notifyDataSetChanged();
            ((EditText) findView(R.id.ed_back)).setText("");
        }else if(result instanceof List){
            comments.addAll((Collection) result);
            adapter.notifyDataSetChanged();


        }


    }

    @Override
    protected void onDataError(Object result, int requestCode) {
        // Only a failed submission restores the button; a failed 101 load leaves the list as it
        // was.
        if(requestCode==102){
            submitButton.setClickable(true);
            submitButton.setText("提交");
            showToast("提交失败,请稍后重试");
        }
    }

    @Override
    protected void initTitleBar() {
        TextView titleTV = (TextView) findViewById(R.id.title);
        titleTV.setText("意见反馈");
        ImageView l_image = (ImageView) findViewById(R.id.left_image);
        l_image.setVisibility(View.VISIBLE);
        l_image.setOnClickListener(new BackClickListener(this));
    }

    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.submit:
                // Checked before input is read: without a current user nothing is sent.
                if(MyApplication.getCurrentUser() == null){
                    showToast("请先登录");
                    return;
                }
                String feedback = getInputText((EditText) findView(R.id.ed_back));
                // Empty input does nothing and shows no message.
                if (!TextUtils.isEmpty(feedback)) {
                    // Disabling the button blocks repeat submissions until onDataLoaded or
                    // onDataError handles code 102.
                    submitButton.setClickable(false);
                    submitButton.setText("提交中···");
                    Map<String, Object> params = new HashMap<String, Object>();
                    params.put("suggestion",feedback);
                    CommentListRequest request = new CommentListRequest(102,FeedBackActivity.this,params);
                    request.startRequest();
                }
                break;
        }
    }

    public void loadComments(){
        // Without a signed-in user no request is made and the list stays empty.
        if(MyApplication.getCurrentUser()!=null){
            Map<String, Object> params = new HashMap<String, Object>();
            CommentListRequest request = new CommentListRequest(101,FeedBackActivity.this,params);
            request.startRequest();
        }

    }

    class FeedBackAdapter extends TelbeMexAdapter {

        @Override
        public int getCount() {
            return comments.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            FeedBackViewHolder viewHolder = null;
            if (convertView == null) {
                convertView = View.inflate(getApplicationContext(), R.layout.item_listview_feed_back_layout, null);
                viewHolder = new FeedBackViewHolder();
                viewHolder.questionView = (TextView) convertView.findViewById(R.id.tv_question);
                viewHolder.answerView = (TextView) convertView.findViewById(R.id.tv_answer);
                convertView.setTag(viewHolder);
            }

            viewHolder = (FeedBackViewHolder) convertView.getTag();
            CommentBean commentBean = (CommentBean)comments.get(position);
            viewHolder.questionView.setText(commentBean.getSuggestion());
            String reply = commentBean.getReply();
            // An empty or null reply shows "回复: 暂未回复"; a reply "OK" shows "回复: 回答: OK".
            viewHolder.answerView.setText("回复: "+(TextUtils.isEmpty(reply)?"暂未回复":"回答: "+commentBean.getReply()));

            return convertView;
        }
    }


    class FeedBackViewHolder {
        TextView questionView;
        TextView answerView;
    }

}
