/*
 * Pairs an int id with a title string. Both are set by the constructor and can be replaced
 * afterwards through plain setters.
 */
package com.ixririx.minidar.vo;

/**
 * 기본 Model 정보.
 */
public class IdTitleVO {

	private int id;
	private String title;

	public IdTitleVO(int id, String title) {
		this.id = id;
		this.title = title;
	}

	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setTitle(String title) {
		this.title = title;
	}

}
