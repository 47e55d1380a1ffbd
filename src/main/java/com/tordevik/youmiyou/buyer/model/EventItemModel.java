package com.tordevik.youmiyou.buyer.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 促销活动模型: one banner event of a shop's home page. Type 0 is a plain web page, any other
 * type a page with JS calls; cart says whether that page shows the cart.
 */
public class EventItemModel implements Serializable {
	private static final long serialVersionUID = 1L;

	private static final String ID = "id";
	private static final String TITLE = "title";
	private static final String IMG = "img";
	private static final String URL = "url";
	private static final String TYPE = "type";
	private static final String CART = "cart";

	private String id;
	private String title;
	private String img;
	private String url;
	private int type;
	private int cart;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getImg() {
		return img;
	}

	public String getUrl() {
		return url;
	}

	public int getType() {
		return type;
	}

	public int getCart() {
		return cart;
	}

	/**
	 * Private. It is used only by formatList. Missing or null keys keep their defaults.
	 */
	private static EventItemModel format(JSONObject jObject) throws JSONException {
		// Any throw leaves nothing behind; the caller gets the exception, not a partial event.
		EventItemModel eventItemModel = new EventItemModel();
		if (!jObject.isNull(ID)) {
			eventItemModel.id = jObject.getString(ID);
		}
		if (!jObject.isNull(TITLE)) {
			eventItemModel.title = jObject.getString(TITLE);
		}
		if (!jObject.isNull(IMG)) {
			eventItemModel.img = jObject.getString(IMG);
		}
		if (!jObject.isNull(URL)) {
			eventItemModel.url = jObject.getString(URL);
		}
		if (!jObject.isNull(TYPE)) {
			// A missing type stays 0, so the banner opens as a plain web page.
			eventItemModel.type = jObject.getInt(TYPE);
		}
		if (!jObject.isNull(CART)) {
			// A missing cart stays 0; getInt throws for text it cannot read as a number.
			eventItemModel.cart = jObject.getInt(CART);
		}
		return eventItemModel;
	}

	/**
	 * Parses every element in array order; one bad element fails the whole list.
	 */
	public static List<EventItemModel> formatList(JSONArray jsonArray) throws JSONException {
		// An empty array gives an empty list, so a shop without banners shows none.
		List<EventItemModel> eventItemModels = new ArrayList<EventItemModel>();
		for (int i = 0; i < jsonArray.length(); i++) {
			// A non-object element throws and fails the whole list.
			JSONObject jObject = jsonArray.getJSONObject(i);
			EventItemModel eventItemModel = EventItemModel.format(jObject);
			eventItemModels.add(eventItemModel);
		}
		return eventItemModels;
	}
}
