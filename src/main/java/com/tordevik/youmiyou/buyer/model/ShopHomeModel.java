/*
 * Parses the shop home payload into a list of events and one dealer. format delegates to
 * EventItemModel.formatList for the events array and to ShopModel.format for the dealer object. If
 * a key is missing or null, events stay an empty list and the dealer stays null.
 */
package com.tordevik.youmiyou.buyer.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopHomeModel implements Serializable {
	private static final long serialVersionUID = 1L;
	private static final String EVENTS = "events";
	private static final String DEALER = "dealer";

	private List<EventItemModel> events = new ArrayList<EventItemModel>();
	private ShopModel dealer;

	public List<EventItemModel> getEvents() {
		// setEvents can store null, so the getter swaps in an empty list and keeps it; callers can
		// then iterate without a null check.
		if (events == null) {
			events = new ArrayList<EventItemModel>();
		}
		return events;
	}

	public void setEvents(List<EventItemModel> events) {
		this.events = events;
	}

	public ShopModel getDealer() {
		return dealer;
	}

	public void setDealer(ShopModel dealer) {
		this.dealer = dealer;
	}

	public static ShopHomeModel format(JSONObject jsonObject)
			throws JSONException {
		ShopHomeModel shopHomeModel = new ShopHomeModel();
		if (!jsonObject.isNull(EVENTS)) {
			JSONArray jsonArray = jsonObject.getJSONArray(EVENTS);
			List<EventItemModel> eventItemModels = EventItemModel
					.formatList(jsonArray);
			shopHomeModel.setEvents(eventItemModels);
		}
		// A present dealer that is not a JSON object makes getJSONObject throw, and the whole
		// parse fails.
		if (!jsonObject.isNull(DEALER)) {
			JSONObject dealerJsonObject = jsonObject.getJSONObject(DEALER);
			ShopModel shopModel = ShopModel.format(dealerJsonObject);
			shopHomeModel.setDealer(shopModel);
		}
		return shopHomeModel;
	}
}
