package com.tordevik.youmiyou.buyer.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An event pushed through the websocket: type 0 is a web page, 1 a page with JS calls, 2 a
 * preorder detail (id is then the preorder id); note is the notification text.
 */
public class EventDetailModel implements Serializable {
	private static final long serialVersionUID = 1L;

	private static final String TYPE = "type";
	private static final String CART = "cart";
	private static final String URL = "url";
	private static final String ID = "id";
	private static final String NOTE = "note";

	private int type;
	private int cart;
	private String url;
	private String id;
	private String note;

	public int getType() {
		return type;
	}

	public int getCart() {
		return cart;
	}

	public String getUrl() {
		return url;
	}

	public String getId() {
		return id;
	}

	public String getNote() {
		return note;
	}

	/**
	 * Parses the "event" object. Missing or null keys keep their defaults.
	 */
	public static EventDetailModel format(JSONObject jObject) throws JSONException {
		EventDetailModel model = new EventDetailModel();
		if (!jObject.isNull(TYPE)) {
			// A missing type stays 0, which reads as the web-page type.
			model.type = jObject.getInt(TYPE);
		}
		if (!jObject.isNull(CART)) {
			// getInt throws for a value it cannot read as a number.
			model.cart = jObject.getInt(CART);
		}
		if (!jObject.isNull(URL)) {
			model.url = jObject.getString(URL);
		}
		if (!jObject.isNull(ID)) {
			// getString also accepts a number, so a numeric preorder id arrives as its text.
			model.id = jObject.getString(ID);
		}
		if (!jObject.isNull(NOTE)) {
			// note stays null when absent; callers need a fallback text.
			model.note = jObject.getString(NOTE);
		}
		return model;
	}
}
