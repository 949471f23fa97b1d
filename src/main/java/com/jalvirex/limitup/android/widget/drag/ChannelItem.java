package com.jalvirex.limitup.android.widget.drag;

/**
 * One product tab: its pid and display name.
 */
public class ChannelItem {

	private int id;
	private String name;

	public void setId(int id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}
}
