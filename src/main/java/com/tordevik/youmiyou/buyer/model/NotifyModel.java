package com.tordevik.youmiyou.buyer.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通知模型: a websocket message. type says what happened, related is the order or event id it
 * concerns, alert the text to show.
 */
public class NotifyModel implements Serializable {
	private static final long serialVersionUID = 1L;

	private static final String TYPE = "type";
	private static final String RELATED = "related";
	private static final String ALERT = "alert";

	private int type;
	private String related;
	private String alert;

	public int getType() {
		return type;
	}

	public String getRelated() {
		return related;
	}

	public String getAlert() {
		return alert;
	}

	/**
	 * Missing or null keys keep their defaults.
	 */
	public static NotifyModel format(JSONObject jObject) throws JSONException {
		NotifyModel notifyModel = new NotifyModel();
		if (!jObject.isNull(TYPE)) {
			// A missing type stays 0.
			notifyModel.type = jObject.getInt(TYPE);
		}
		if (!jObject.isNull(RELATED)) {
			// Kept as text whether it names an order or an event, so the reader of type decides
			// how to use it.
			notifyModel.related = jObject.getString(RELATED);
		}
		if (!jObject.isNull(ALERT)) {
			// alert stays null when absent; callers need a fallback.
			notifyModel.alert = jObject.getString(ALERT);
		}
		return notifyModel;
	}
}
