/*
 * Holds what a page shares: its title, image, description and link. format fills a ShareModel from
 * one JSON object, and the getters read it back. There are no setters, so a model made here keeps
 * the values it was parsed with.
 */
package com.tordevik.youmiyou.buyer.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分享模型: the title, image, description and link used when sharing a page.
 */
public class ShareModel implements Serializable {
	private static final long serialVersionUID = 1L;

	private static final String TITLE = "title";
	private static final String IMG = "img";
	private static final String DESC = "desc";
	private static final String URL = "url";

	private String title;
	private String img;
	private String desc;
	private String url;

	public String getTitle() {
		return title;
	}

	public String getImg() {
		return img;
	}

	public String getDesc() {
		return desc;
	}

	public String getUrl() {
		return url;
	}

	/**
	 * Missing or null keys leave the field null.
	 */
	public static ShareModel format(JSONObject jObject) throws JSONException {
		ShareModel shareModel = new ShareModel();
		// isNull is true both for an absent key and for a JSON null. Either case leaves the field
		// null rather than storing the literal text "null" that getString would give for a null
		// value.
		if (!jObject.isNull(TITLE)) {
			shareModel.title = jObject.getString(TITLE);
		}
		if (!jObject.isNull(IMG)) {
			shareModel.img = jObject.getString(IMG);
		}
		if (!jObject.isNull(DESC)) {
			shareModel.desc = jObject.getString(DESC);
		}
		if (!jObject.isNull(URL)) {
			shareModel.url = jObject.getString(URL);
		}
		return shareModel;
	}
}
