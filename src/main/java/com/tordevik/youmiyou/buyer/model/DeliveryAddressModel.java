package com.tordevik.youmiyou.buyer.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收货地址模型: one recipient (name, phone, address) plus the local isChecked flag.
 */
public class DeliveryAddressModel implements Serializable {
	private static final long serialVersionUID = 1L;

	private static final String ID = "id";
	private static final String NAME = "name";
	private static final String PHONE = "phone";
	private static final String ADDRESS = "address";
	private static final String HOUSE_NUMBER = "house_number";
	private static final String RECIPIENTS = "recipients";

	/**
	 * -1 marks an address not yet saved on the server (a new one, or the self-pickup entry).
	 */
	private int id = -1;
	private String name;
	private String phone;
	private String address;
	/**
	 * Defaults to "" because it is shown glued to the address, so a missing one adds nothing.
	 */
	private String houseNumber = "";
	/**
	 * Selection state for the UI only; format never sets it.
	 */
	private boolean isChecked;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getHouseNumber() {
		return houseNumber;
	}

	/**
	 * False on every parsed address; the UI sets it through setChecked.
	 */
	public boolean isChecked() {
		return isChecked;
	}

	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

	/**
	 * Never throws: missing or null keys keep their defaults, and a value of the wrong type is
	 * read with the opt getters' fallbacks (-1 for the id, "" for text).
	 */
	public static DeliveryAddressModel format(JSONObject jObject) {
		DeliveryAddressModel model = new DeliveryAddressModel();
		if (!jObject.isNull(ID)) {
			// optInt gives -1 for a value it cannot read as a number, the same as an unsaved
			// address, so such an entry looks new.
			model.setId(jObject.optInt(ID, -1));
		}
		if (!jObject.isNull(NAME)) {
			// optString turns any present value into text; the isNull check keeps a missing key
			// from becoming "" and overwriting null.
			model.setName(jObject.optString(NAME));
		}
		if (!jObject.isNull(PHONE)) {
			model.setPhone(jObject.optString(PHONE));
		}
		if (!jObject.isNull(ADDRESS)) {
			model.setAddress(jObject.optString(ADDRESS));
		}
		if (!jObject.isNull(HOUSE_NUMBER)) {
			// Only format can change houseNumber; it has no setter, so addresses built by hand
			// keep "".
			model.houseNumber = jObject.optString(HOUSE_NUMBER);
		}
		return model;
	}

	/**
	 * Reads the "recipients" array from the object passed in. A missing key throws
	 * JSONException; an empty array gives an empty list.
	 */
	public static List<DeliveryAddressModel> formatList(JSONObject jsonObject) throws JSONException {
		List<DeliveryAddressModel> models = new ArrayList<DeliveryAddressModel>();
		// getJSONArray throws when the key is missing, even though format itself never throws.
		JSONArray jsonArray = jsonObject.getJSONArray(RECIPIENTS);
		for (int i = 0; i < jsonArray.length(); i++) {
			// A non-object element throws here and fails the whole list.
			JSONObject jObject = jsonArray.getJSONObject(i);
			models.add(DeliveryAddressModel.format(jObject));
		}
		return models;
	}
}
