package com.telbemex.framework.common;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Application information and view helpers.
 */
public class AndroidUtils {

	/** Receives the TextView whose span was tapped; its selection spans the tapped word. */
	public interface ClickCallback {
		void onClick(View v);
	}

	/** The manifest meta-data value of that name as text (numbers in decimal), or null. */
	public static String getMetaData(Context context, String name) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			Bundle metaData = info.metaData;
			if (metaData != null && metaData.get(name) != null) {
				return String.valueOf(metaData.get(name));
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return null;
	}

	private static PackageInfo getPackageInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	public static String getVersionName(Context context) {
		return getPackageInfo(context).versionName;
	}

	public static int getVersionCode(Context context) {
		return getPackageInfo(context).versionCode;
	}

	/**
	 * Shows text with each non-empty word between separators as a clickable span in color. A tap
	 * selects the word in the TextView, then calls callback.onClick(textView).
	 */
	public static void setClickableSpans(final TextView textView, final ClickCallback callback, String text,
			char separator, final int color) {
		SpannableString spannable = new SpannableString(text);
		int start = 0;
		while (start <= text.length()) {
			int end = text.indexOf(separator, start);
			if (end < 0) {
				end = text.length();
			}
			if (end > start) {
				final int wordStart = start;
				final int wordEnd = end;
				spannable.setSpan(new ClickableSpan() {
					@Override
					public void onClick(View widget) {
						Selection.setSelection((Spannable) textView.getText(), wordStart, wordEnd);
						callback.onClick(textView);
					}

					@Override
					public void updateDrawState(TextPaint ds) {
						ds.setColor(color);
						ds.setUnderlineText(false);
					}
				}, wordStart, wordEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			start = end + 1;
		}
		textView.setText(spannable);
		textView.setMovementMethod(LinkMovementMethod.getInstance());
	}

	/** The height of all the list's items and dividers, measured before layout. */
	public static int calcListViewHeight(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		int height = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View item = adapter.getView(i, null, listView);
			if (item.getLayoutParams() == null) {
				item.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
			}
			item.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
					View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			height += item.getMeasuredHeight();
		}
		return height + listView.getDividerHeight() * Math.max(adapter.getCount() - 1, 0);
	}

	/** Saves what the activity's window shows as a PNG file and returns its path; null if it fails. */
	public static String captureScreen(Activity activity) {
		View view = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		File file = new File(activity.getExternalCacheDir(), "screenshot.png");
		try {
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			return file.getAbsolutePath();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			bitmap.recycle();
		}
	}
}
