/*
 * Merges comma-separated codes into a stored read-history string of ",code," entries on its own
 * thread, skipping codes already present.
 */
package app.stock;

import android.content.Context;

import com.telbemex.framework.common.PreferenceUtil;

class LiveReadWriter extends Thread {
	private final String codeList;
	private final Context appContext;

	LiveReadWriter(String codeList, Context context) {
		this.codeList = codeList;
		this.appContext = context;
	}

	public void run() {
		if(this.codeList != null){
			String reads = PreferenceUtil.getString("liveRead", "reads", appContext);
			if (reads != null) {
				// Past 500 characters, keeps the tail that starts at the first ",," boundary
				// within the last 250, leading comma included; with no boundary found the history
				// is emptied.
				if (reads.length() > 500) {
					int cut = reads.indexOf(",,", reads.length() - 250);
					reads = cut >= 0 ? reads.substring(cut + 1) : "";
				}
			}else{
				reads = "";
			}
			
			String[] codes = this.codeList.split(",");
			for (String code : codes) {
				if(!"".equals(code)){
					String key = "," + code + ",";
					if(!reads.contains(key)){
						reads += key;
					}
				}
			}
			PreferenceUtil.putString("liveRead", "reads", reads, appContext);
		}
	}
}
