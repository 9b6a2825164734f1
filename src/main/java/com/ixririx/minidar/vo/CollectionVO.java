/*
 * Holds one collection's settings (uid, title, color, key and four int values: select, share,
 * edit, visible) and lets them pass between Android components as a Parcelable. The constructors
 * fill different subsets of fields and leave the rest null or zero. writeToParcel and
 * readFromParcel must handle the same nine values in the same order, because a Parcel is read back
 * by position only. Getters and setters read and replace single fields without any checks.
 */
package com.ixririx.minidar.vo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 컬 렉션 Model 정보.
 */
public class CollectionVO implements Parcelable {

	/**
	 * No constructor assigns this field, so it stays 0 unless setId is called or a Parcel is read.
	 */
	private int id;
	private String uid;
	private String title;
	private String color;
	private String key;
	private int select;
	private int share;
	private int edit;
	private int visible;

	/**
	 * In this and every other overload, any field not passed in stays null for strings and 0 for
	 * ints.
	 */
	public CollectionVO(String uid) {
		this.uid = uid;
	}

	public CollectionVO(String uid, String title) {
		this.uid = uid;
		this.title = title;
	}

	public CollectionVO(String uid, String title, String color, int select) {
		this.uid = uid;
		this.title = title;
		this.color = color;
		this.select = select;
	}

	public CollectionVO(String uid, String title, String color, int select, int share, int edit) {
		this.uid = uid;
		this.title = title;
		this.color = color;
		this.select = select;
		this.share = share;
		this.edit = edit;
	}

	public CollectionVO(String uid, String title, String color, int select, int share, int edit, int visible) {
		this.uid = uid;
		this.title = title;
		this.color = color;
		this.select = select;
		this.share = share;
		this.edit = edit;
		this.visible = visible;
	}

	public CollectionVO(String uid, String title, String color, int select, int visible) {
		this.uid = uid;
		this.title = title;
		this.color = color;
		this.select = select;
		this.visible = visible;
	}

	/**
	 * The int argument here fills visible, not select, even though the (uid, select) overload
	 * below has the same leading uid.
	 */
	public CollectionVO(String uid, String title, int visible) {
		this.uid = uid;
		this.title = title;
		this.visible = visible;
	}

	public CollectionVO(String uid, int select) {
		this.uid = uid;
		this.select = select;
	}

	public CollectionVO(String uid, String title, String color, String key, int select, int share, int edit, int visible) {
		this.uid = uid;
		this.title = title;
		this.color = color;
		this.key = key;
		this.select = select;
		this.share = share;
		this.edit = edit;
		this.visible = visible;
	}

	/**
	 * Restores all nine fields from a Parcel laid out by writeToParcel.
	 */
	public CollectionVO(Parcel src) {
		readFromParcel(src);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public String getColor() {
		return color;
	}

	public int getEdit() {
		return edit;
	}

	public int getId() {
		return id;
	}

	public String getKey() {
		return key;
	}

	public int getSelect() {
		return select;
	}

	public int getShare() {
		return share;
	}

	public String getTitle() {
		return title;
	}

	public String getUid() {
		return uid;
	}

	public int getVisible() {
		return visible;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public void setEdit(int edit) {
		this.edit = edit;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public void setSelect(int select) {
		this.select = select;
	}

	public void setShare(int share) {
		this.share = share;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setVisible(int visible) {
		this.visible = visible;
	}

	/**
	 * Writes nine values: id, uid, title, color, key, select, share, edit, visible. Changing this
	 * order or adding a field means readFromParcel must change with it in the same step.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.id);
		dest.writeString(this.uid);
		dest.writeString(this.title);
		dest.writeString(this.color);
		dest.writeString(this.key);
		dest.writeInt(this.select);
		dest.writeInt(this.share);
		dest.writeInt(this.edit);
		dest.writeInt(this.visible);
	}

	/**
	 * Android's Parcelable machinery finds the factory through a static field with exactly this
	 * name.
	 */
	public static final Parcelable.Creator CREATOR = new CollectionVOCreator();

	/**
	 * Reads back in write order. For example, the fifth value read is key, and the three ints
	 * after it are select, share and edit.
	 */
	private void readFromParcel(Parcel src) {
		this.id = src.readInt();
		this.uid = src.readString();
		this.title = src.readString();
		this.color = src.readString();
		this.key = src.readString();
		this.select = src.readInt();
		this.share = src.readInt();
		this.edit = src.readInt();
		this.visible = src.readInt();
	}

}
