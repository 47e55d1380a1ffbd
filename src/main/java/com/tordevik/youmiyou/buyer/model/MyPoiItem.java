package com.tordevik.youmiyou.buyer.model;

import java.io.Serializable;

/**
 * A point of interest found on the map or by keyword, plus the local checked flag. Serializable
 * because the chosen one is returned as an extra.
 */
public class MyPoiItem implements Serializable {
	private static final long serialVersionUID = 1L;

	private String title;
	private String snippet;
	/**
	 * Both coordinates default to 0.0 until set, and 0.0 is a real point, so an unset item still
	 * yields a distance.
	 */
	private double latitude;
	private double longitude;
	/**
	 * Selection state for the list only; it is serialized along with the rest.
	 */
	private boolean checked;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSnippet() {
		return snippet;
	}

	public void setSnippet(String snippet) {
		this.snippet = snippet;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
