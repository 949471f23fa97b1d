/*
 * Handles taps on a banner image: reads the page index stored in the view's tag, looks up that
 * item's string map in the adapter, then starts a share screen or a web view screen with the
 * item's url.
 */
package com.jalvirex.limitup.android.adapter;

import android.content.Intent;
import android.view.View;

import com.jalvirex.limitup.android.RecommShareActivity;
import com.jalvirex.limitup.android.WebViewActivity;

import java.util.Map;

class BannerClickListener implements View.OnClickListener {
	

	private BannerPagerAdapter adapter;

	BannerClickListener(BannerPagerAdapter adapter) {
		this.adapter = adapter;		
	}

	@Override
	public void onClick(View v) {
		// The tag is the Integer position set in instantiateItem; String.valueOf then parseInt
		// turns it back into an int.
		int _position = Integer.parseInt(String.valueOf(v.getTag()));		
		Map<String,String> v_item = (Map<String,String>) adapter.items.get(_position);		
		
		Intent _intent;
		
		// Only is_share equal to "1" opens the share screen, with the url under cUrl; any other or
		// missing value opens the web view, with detail as the title.
		if("1".equals(v_item.get("is_share"))){
			_intent = new Intent(adapter.context, RecommShareActivity.class);
			_intent.putExtra("cUrl", v_item.get("url"));
			
		}else{
			_intent = new Intent(adapter.context, WebViewActivity.class);
			_intent.putExtra("url", v_item.get("url"));
			_intent.putExtra("title", v_item.get("detail"));
		}	
		
		adapter.context.startActivity(_intent);
	}
	
	

}
