/*
 * Holds one notice: an id, a title, a date string, content and a view flag. The constructor's show
 * argument fills the view field, and content stays null until setContent is called. Accessors
 * return and replace single fields without checks.
 */
package com.ixririx.minidar.vo;

/**
 * 공지사항 Model 정보.
 */
public class NoticeVO {

	private int id;
	private String title;
	private String date;
	private String content;
	private boolean view;
	
	public NoticeVO(int id, String title, String date, boolean show) {
		this.id = id;
		this.title = title;
		this.date = date;
		this.view = show;
	}

	public String getContent() {
		return content;
	}

	public String getDate() {
		return date;
	}

	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public boolean isView() {
		return view;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setView(boolean show) {
		this.view = show;
	}
	
}
