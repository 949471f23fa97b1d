/*
 * Holds one record of comment and suggestion data as plain text fields, each read and written only
 * through its own getter and setter pair. No setter checks, trims or converts its argument, so a
 * value comes back from its getter exactly as it was last set, including null. Fields never set
 * stay null, and no field depends on any other.
 */
package com.jalvirex.limitup.android.bean;

public class CommentBean {
	
	private String user_id;
	private String name;
	private String comment_id;
	private String content;
	/**
	 * Counts are kept as strings, so the class never parses them; a caller that needs a number
	 * must convert it and handle null or non-numeric text itself.
	 */
	private String support_num;
	private String oppose_num;
	private String create_date;
	/**
	 * The paging values sit on each record rather than in a separate holder. Nothing here relates
	 * the current page to the total page count, and nothing checks that the current page stays
	 * within the total.
	 */
	private String cur_page;
	private String total_page;
	/**
	 * The dates are plain strings with no format enforced, so any ordering or comparison of them
	 * depends entirely on what the caller stored.
	 */
	private String start_date;
	private String end_date;
	private String row_num;
	/**
	 * The suggestion and reply fields share the object with the comment fields, but no method here
	 * ties the two groups together.
	 */
	private String suggestion_id;
	private String suggestion;
	private String suggestion_date;
	private String reply;
	
	public String getUser_id() {
		return user_id;
	}
	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getComment_id() {
		return comment_id;
	}
	public void setComment_id(String comment_id) {
		this.comment_id = comment_id;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getSupport_num() {
		return support_num;
	}
	public void setSupport_num(String support_num) {
		this.support_num = support_num;
	}
	public String getOppose_num() {
		return oppose_num;
	}
	public void setOppose_num(String oppose_num) {
		this.oppose_num = oppose_num;
	}
	public String getCreate_date() {
		return create_date;
	}
	public void setCreate_date(String create_date) {
		this.create_date = create_date;
	}
	public String getCur_page() {
		return cur_page;
	}
	public void setCur_page(String cur_page) {
		this.cur_page = cur_page;
	}
	public String getTotal_page() {
		return total_page;
	}
	public void setTotal_page(String total_page) {
		this.total_page = total_page;
	}
	public String getStart_date() {
		return start_date;
	}
	public void setStart_date(String start_date) {
		this.start_date = start_date;
	}
	public String getEnd_date() {
		return end_date;
	}
	public void setEnd_date(String end_date) {
		this.end_date = end_date;
	}
	public String getRow_num() {
		return row_num;
	}
	public void setRow_num(String row_num) {
		this.row_num = row_num;
	}
	public String getSuggestion_id() {
		return suggestion_id;
	}
	public void setSuggestion_id(String suggestion_id) {
		this.suggestion_id = suggestion_id;
	}
	public String getSuggestion() {
		return suggestion;
	}
	public void setSuggestion(String suggestion) {
		this.suggestion = suggestion;
	}
	public String getSuggestion_date() {
		return suggestion_date;
	}
	public void setSuggestion_date(String suggestion_date) {
		this.suggestion_date = suggestion_date;
	}
	public String getReply() {
		return reply;
	}
	public void setReply(String reply) {
		this.reply = reply;
	}
	
}
