package com.tordevik.youmiyou.buyer.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The dealer of an order: the shop's name and contact phone.
 */
public class DealerModel implements Serializable {
	private static final long serialVersionUID = 1L;

	private static final String NAME = "name";
	private static final String PHONE = "phone";

	private String name;
	private String phone;

	public String getName() {
		return name;
	}

	public String getPhone() {
		return phone;
	}

	/**
	 * Missing or null keys leave the field null.
	 */
	public static DealerModel format(JSONObject jObject) throws JSONException {
		// Either field may come back null, so callers check before showing or dialling.
		DealerModel dealerModel = new DealerModel();
		// isNull covers both a missing key and JSON null.
		if (!jObject.isNull(NAME)) {
			dealerModel.name = jObject.getString(NAME);
		}
		if (!jObject.isNull(PHONE)) {
			dealerModel.phone = jObject.getString(PHONE);
		}
		return dealerModel;
	}
}
