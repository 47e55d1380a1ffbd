package com.tordevik.youmiyou.buyer.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的订单列表项: the summary of one order shown in the order history.
 */
public class MyOrderItemModel implements Serializable {
	private static final long serialVersionUID = 1L;

	private static final String ID = "id";
	private static final String TITLE = "title";
	private static final String SHOP_NAME = "shop_name";
	private static final String TIME = "time";
	private static final String IMG = "img";
	private static final String PRICE_TOTAL = "price_total";
	private static final String STATUS = "status";
	private static final String HAS_COMMENT = "has_comment";
	private static final String ORDERS = "orders";

	private String id;
	private String title;
	private String shopName;
	/**
	 * Shown verbatim, so it is kept as the text sent.
	 */
	private String time;
	private String img;
	private String priceTotal;
	private int status;
	private boolean hasComment;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getShopName() {
		return shopName;
	}

	public String getTime() {
		return time;
	}

	public String getImg() {
		return img;
	}

	public String getPriceTotal() {
		return priceTotal;
	}

	public int getStatus() {
		return status;
	}

	public boolean isHasComment() {
		return hasComment;
	}

	/**
	 * Private. It is used only by formatList. Missing or null keys keep their defaults.
	 */
	private static MyOrderItemModel format(JSONObject jObject) throws JSONException {
		// Any throw discards the whole item, and formatList then fails too.
		MyOrderItemModel model = new MyOrderItemModel();
		if (!jObject.isNull(ID)) {
			model.id = jObject.getString(ID);
		}
		if (!jObject.isNull(TITLE)) {
			model.title = jObject.getString(TITLE);
		}
		if (!jObject.isNull(SHOP_NAME)) {
			model.shopName = jObject.getString(SHOP_NAME);
		}
		if (!jObject.isNull(TIME)) {
			model.time = jObject.getString(TIME);
		}
		if (!jObject.isNull(IMG)) {
			model.img = jObject.getString(IMG);
		}
		if (!jObject.isNull(PRICE_TOTAL)) {
			// Kept as text and shown verbatim, so no rounding or currency formatting happens here.
			model.priceTotal = jObject.getString(PRICE_TOTAL);
		}
		if (!jObject.isNull(STATUS)) {
			// A missing status stays 0, which cannot be told apart from a status of 0 sent by the
			// server.
			model.status = jObject.getInt(STATUS);
		}
		if (!jObject.isNull(HAS_COMMENT)) {
			// A missing flag stays false, so the order reads as not yet commented.
			model.hasComment = jObject.getBoolean(HAS_COMMENT);
		}
		return model;
	}

	/**
	 * Reads the "orders" array from the object passed in. A missing key throws JSONException;
	 * an empty array (the end of the paging) gives an empty list.
	 */
	public static List<MyOrderItemModel> formatList(JSONObject jsonObject) throws JSONException {
		List<MyOrderItemModel> models = new ArrayList<MyOrderItemModel>();
		JSONArray jsonArray = jsonObject.getJSONArray(ORDERS);
		for (int i = 0; i < jsonArray.length(); i++) {
			// A non-object element throws here, so one malformed order empties the whole page.
			JSONObject jObject = jsonArray.getJSONObject(i);
			models.add(MyOrderItemModel.format(jObject));
		}
		return models;
	}
}
