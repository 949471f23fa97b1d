/*
 * Base for holders that inflate a subclass-chosen layout and then bind its views.
 */
package view.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class LayoutHolder {
	protected View rootView;

	public abstract int getLayoutId();

	public final void inflate(LayoutInflater inflater, ViewGroup container) {
		// With a non-null container, LayoutInflater attaches the layout and returns the container
		// itself as rootView.
		rootView = inflater.inflate(getLayoutId(), container);
		onViewInflated(rootView);
	}

	public void onViewInflated(View view) {

	}

	public final View getRootView() {
		return rootView;
	}

}
