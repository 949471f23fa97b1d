/*
 * Posted by setAddOptionLayoutVisibility through runOnUiThread, it applies the given visibility to
 * the fragment's add-option layout on the UI thread, where view changes belong.
 */
package com.jalvirex.limitup.android.fragment;

class VisibilityRunnable implements Runnable {
	final MyOptionFragment fragment;
	private final int visibility;

	/**
	 * @param myOptionFragment 外部类的对象
	 * @param visibility 可见性参数
	 */
	VisibilityRunnable(MyOptionFragment myOptionFragment, int visibility) {
		fragment = myOptionFragment;//外部类实例对象
		this.visibility = visibility;
	}

	@Override
	public void run() {
		fragment.addOptionLayout.setVisibility(visibility);
	}
}
