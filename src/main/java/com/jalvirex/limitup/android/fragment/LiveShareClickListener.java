/*
 * Opens the ShareSdkDialog activity to share one LiveBean from a LiveFragment. It puts the entry's
 * content (at most 130 characters), title, id and type flags into the Intent. Entries with null or
 * empty content start nothing.
 */
package com.jalvirex.limitup.android.fragment;

import android.content.Intent;
import android.view.View;

import com.jalvirex.limitup.android.bean.LiveBean;
import com.jalvirex.limitup.android.widget.ShareSdkDialog;
import com.telbemex.framework.common.EmptyUtils;

class LiveShareClickListener implements View.OnClickListener {
	final LiveFragment owner;
	/**
	 * The entry to share, fixed when the listener is created for a row.
	 */
	private final LiveBean bean ;
	LiveShareClickListener(LiveFragment liveFragment, LiveBean bean) {
		owner = liveFragment;
		this.bean = bean ;
	}

	@Override
	public void onClick(View v) {
		try {
			String content = bean.getContent() ;
			if(content!=null){
				int _length = content.length() ;
				if(_length>0){
					// Content over 130 characters is cut to its first 130.
					if(_length>130){
						content = content.substring(0, 130) ;
					}
					String _tag = bean.getFrom() ;
					//来源带有午评、收评、日评字样的，分享时标记 source 为 1
					Intent intent = new Intent(owner.mContext,ShareSdkDialog.class) ;
					if(_tag!=null
							&&(_tag.contains("午评")
							||_tag.contains("收评")
							||_tag.contains("日评"))
							){
						// When the source does not match, no "source" extra is added at all,
						// rather than one set to 0.
						intent.putExtra("source", 1) ;
					}
					intent.putExtra("sharetype", 1) ;
					intent.putExtra("content", content) ;
					intent.putExtra("type", 3) ;
					// An empty title is passed as null, so the dialog gets no blank title.
					intent.putExtra("title", EmptyUtils.isNotEmpty((Object) bean.getTitle())?bean.getTitle():null) ;
					intent.putExtra("infoId", bean.getId()) ;
					owner.startActivity(intent);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
