/*
 * Plain serializable bean holding a tag's id, title, checked state and three Android resource ids;
 * its getters and setters read and write the fields directly, with no checks.
 */
package com.mellerex.uiwidget.entity;

import java.io.Serializable;

public class Tag implements Serializable {

	/**
	 * A fixed serial version keeps serialized tags readable as long as the field layout stays the
	 * same.
	 */
	private static final long serialVersionUID = 2684657309332033242L;
	private int id;
	private String title;
	private int leftDrawableResId;
	private int rightDrawableResId;
	private int backgroundResId;
	private boolean isChecked;

	/**
	 * Every field keeps its default: ids and resource ids are 0, title is null, unchecked.
	 */
	public Tag() {

	}

	/**
	 * Sets only id and title; the resource ids stay 0 and the tag starts unchecked.
	 */
	public Tag(int id, String title) {
		this.id = id;
		this.title = title;
	}

	public int getBackgroundResId() {
		return backgroundResId;
	}

	public int getId() {
		return id;
	}

	public int getLeftDrawableResId() {
		return leftDrawableResId;
	}

	public int getRightDrawableResId() {
		return rightDrawableResId;
	}

	public String getTitle() {
		return title;
	}

	public boolean isChecked() {
		return isChecked;
	}

	public void setBackgroundResId(int backgroundResId) {
		this.backgroundResId = backgroundResId;
	}

	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setLeftDrawableResId(int leftDrawableResId) {
		this.leftDrawableResId = leftDrawableResId;
	}

	public void setRightDrawableResId(int rightDrawableResId) {
		this.rightDrawableResId = rightDrawableResId;
	}

	public void setTitle(String title) {
		this.title = title;
	}

}
