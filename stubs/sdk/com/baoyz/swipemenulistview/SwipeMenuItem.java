// Stand-in for the SwipeMenuListView library's (com.baoyz.swipemenulistview) SwipeMenuItem; not the
// author's code: written from this app's calls.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

/**
 * One button of a swipe menu: its title, title size (sp) and colour, width (px) and background.
 */
public class SwipeMenuItem {

	private String title;
	private int titleSize;
	private int titleColor = Color.BLACK;
	private int width;
	private Drawable background;

	/**
	 * The context is ignored here; the library keeps it to look up resource ids.
	 */
	public SwipeMenuItem(Context context) {
	}

	public void setBackground(Drawable background) {
		this.background = background;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTitleSize(int titleSize) {
		this.titleSize = titleSize;
	}

	public void setTitleColor(int titleColor) {
		this.titleColor = titleColor;
	}

	String getTitle() {
		return title;
	}

	int getTitleSize() {
		return titleSize;
	}

	int getTitleColor() {
		return titleColor;
	}

	int getWidth() {
		return width;
	}

	Drawable getBackground() {
		return background;
	}
}
