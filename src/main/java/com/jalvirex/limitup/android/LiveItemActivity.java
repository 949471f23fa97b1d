/*
 * Shows the detail of one live item and fetches its article body by id. The item comes either as a
 * LiveBean in the "bean" extra or as a bare id in the "id" extra. Product types 31 to 35 are
 * fetched through ArticleTask under code 69, and all other items through InfoRequest under code
 * 93. onDataLoaded renders the returned InfoBean content as HTML.
 */
package com.jalvirex.limitup.android;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.base.BaseDetailActivity;
import app.dayinfo.ArticleTask;
import app.dayinfo.InfoRequest;

import com.jalvirex.limitup.android.application.MyApplication;
import com.jalvirex.limitup.android.bean.InfoBean;
import com.jalvirex.limitup.android.bean.LiveBean;
import com.jalvirex.limitup.android.widget.CircleLoadingView;
import com.jalvirex.sidiinfo.lhb.R;

import java.util.HashMap;
import java.util.Map;

public class LiveItemActivity extends BaseDetailActivity{
    
    private TextView timeView;
    
    private TextView readView;
    
    private TextView contentView;
    
    private CircleLoadingView loadingView;
    
    private LiveBean liveBean;
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.activity_live_info_item_layout);
        
        timeView = (TextView) findViewById(R.id.time);
        readView = (TextView) findViewById(R.id.read);
        contentView = (TextView) findViewById(R.id.content);
        loadingView = (CircleLoadingView) findView(R.id.loading_view);
        // A null bean means the activity was opened with only an "id" extra rather than from the
        // live list.
        liveBean = (LiveBean) getIntent().getSerializableExtra("bean");
        initTitleBar();
        MyApplication.registerActivity(this);
       
        
        Map params = new HashMap();
        if(liveBean != null){
            //表示来自直播列表
            timeView.setText(liveBean.getDate() + " "+liveBean.getHour());
            params.put("article_id", liveBean.getId());
            String title = liveBean.getFrom();
            
            // Types 31 to 35 use ArticleTask with code 69; type 0 and every other value use
            // InfoRequest with code 93.
            switch (liveBean.getProductType()) {
                case 0:
                    InfoRequest request = new InfoRequest(93, this, params);
                    request.startRequestByCode(1);
                    break;
                case 31:
                case 32:
                case 33:
                case 34:
                case 35:
                    ArticleTask task = new ArticleTask(69, this, params);
                    task.startRequest();
                    break;
                default:
                    InfoRequest r = new InfoRequest(93, this, params);
                    r.startRequestByCode(1);
                    break;
            }

        }else{
            // Without a bean, the article id comes from the "id" string extra and the request
            // always uses code 93.
            params.put("article_id", getIntent().getStringExtra("id"));
            InfoRequest r = new InfoRequest(93, this, params);
            r.startRequestByCode(1);
        }
        
        
    }
    
    protected void initTitleBar(){
        ((TextView) findViewById(R.id.title)).setText("直播");
        ImageView iv = (ImageView) findViewById(R.id.left_image);
        iv.setVisibility(View.VISIBLE);
        iv.setOnClickListener(new LiveItemCloseListener(this));
    }
    
    
    @Override
    protected void onDataLoaded(Object bean, int type) {
        // The spinner is hidden for every result type, including types this method ignores.
        loadingView.hiden();
        if (type == 93) {
            if(bean != null && bean instanceof InfoBean){
                InfoBean ib = (InfoBean) bean;
                String s = ib.getContent();
                String sss = Html.fromHtml(s).toString();
                contentView.setText(Html.fromHtml(ib.getContent()));
                // The time from the response is used only on the id-only path, because the bean
                // path has already set the time in onCreate.
                if(liveBean == null){
                    timeView.setText(ib.getTime());
                }
            }
        }
        else if(type == 69){
            if(bean != null && bean instanceof InfoBean){
                InfoBean ib = (InfoBean) bean;
                contentView.setText(Html.fromHtml(ib.getContent()));
            }
        }
    }
}
