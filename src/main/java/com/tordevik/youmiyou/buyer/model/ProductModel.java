/*
 * Holds one product as parsed from a server JSON object, plus a local checked flag. format copies
 * each known key into the matching field only when the key is present and not JSON null, so
 * anything missing keeps the field defaults declared below. formatList applies format to every
 * element of a JSON array in order. The class is Serializable, so the serial version UID must
 * change if the stored fields change incompatibly.
 */
package com.tordevik.youmiyou.buyer.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductModel implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Key names read by format; the id, name and price keys are written inline there instead.
	 */
	private static final String AMOUNT = "amount";
	private static final String IMG = "img";
	private static final String NOTE = "note";
	private static final String PRICE_OFFLINE = "price_offline";
	private static final String USE_TYPE = "use_typ";
	private static final String DISCOUNT = "discount";
	private static final String MIN_LIMIT = "min_limit";
	private static final String MAX_LIMIT = "max_limit";
	private static final String IN_STOCK = "in_stock";//是否有货
	private static final String IS_CHANGE = "is_change";

	private String id;
	private String name;
	/**
	 * Starts as "0.0" so a product parsed without a price still has a price string; format
	 * overwrites it only for a non-null price value.
	 */
	private String price = "0.0";
	private String priceOffline;// 线下支付价格
	private int amount = 0;
	private String img;
	private String note;

	/**
	 * Starts true, so it stays true unless the JSON carries a non-null is_change value.
	 */
	private boolean isChange = true;
	private boolean inStock;
	/**
	 * Never read from JSON directly: only format's id check or setChecked turn it on.
	 */
	private boolean isChecked;

	private int useType;
	private double minLimit;
	private double maxLimit;
	private double discount;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getPriceOffline() {
		return priceOffline;
	}

	public void setPriceOffline(String priceOffline) {
		this.priceOffline = priceOffline;
	}

	public int getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public boolean isChange() {
		return isChange;
	}

	public void setChange(boolean isChange) {
		this.isChange = isChange;
	}

	public boolean isInStock() {
		return inStock;
	}

	public void setInStock(boolean inStock) {
		this.inStock = inStock;
	}

	public boolean isChecked() {
		return isChecked;
	}

	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

	public int getUseType() {
		return useType;
	}

	public void setUseType(int useType) {
		this.useType = useType;
	}

	public double getMinLimit() {
		return minLimit;
	}

	public void setMinLimit(double minLimit) {
		this.minLimit = minLimit;
	}

	public double getMaxLimit() {
		return maxLimit;
	}

	public void setMaxLimit(double maxLimit) {
		this.maxLimit = maxLimit;
	}

	public double getDiscount() {
		return discount;
	}

	public void setDiscount(double discount) {
		this.discount = discount;
	}

	/**
	 * Every read is guarded by isNull, so an absent key or a JSON null leaves the default. A
	 * present value of the wrong type, such as amount "abc", makes getInt throw JSONException,
	 * which escapes and discards the half-built model.
	 */
	public static ProductModel format(JSONObject jsonObject)
			throws JSONException {
		ProductModel productModel = new ProductModel();
		if (!jsonObject.isNull("id")) {
			productModel.setId(jsonObject.getString("id"));
			// Only an exact string match marks the product checked: an id of "1" gives isChecked
			// true, while "01" or "1.0" leave it false.
			if(productModel.getId().equals("1")){
				productModel.setChecked(true);
			}
		}
		if (!jsonObject.isNull("name")) {
			productModel.setName(jsonObject.getString("name"));
		}
		if (!jsonObject.isNull("price")) {
			productModel.setPrice(jsonObject.getString("price"));
		}
		if (!jsonObject.isNull(PRICE_OFFLINE)) {
			productModel.setPriceOffline(jsonObject.getString(PRICE_OFFLINE));
		}
		if (!jsonObject.isNull(AMOUNT)) {
			productModel.setAmount(jsonObject.getInt(AMOUNT));
		}
		if (!jsonObject.isNull(IMG)) {
			productModel.setImg(jsonObject.getString(IMG));
		}
		if (!jsonObject.isNull(NOTE)) {
			productModel.setNote(jsonObject.getString(NOTE));
		}
		if (!jsonObject.isNull(USE_TYPE)) {
			productModel.setUseType(jsonObject.getInt(USE_TYPE));
		}
		if (!jsonObject.isNull(MIN_LIMIT)) {
			productModel.setMinLimit(jsonObject.getDouble(MIN_LIMIT));
		}
		if (!jsonObject.isNull(MAX_LIMIT)) {
			productModel.setMaxLimit(jsonObject.getDouble(MAX_LIMIT));
		}
		if (!jsonObject.isNull(DISCOUNT)) {
			productModel.setDiscount(jsonObject.getDouble(DISCOUNT));
		}
		if (!jsonObject.isNull(IS_CHANGE)){
			productModel.setChange(jsonObject.getBoolean(IS_CHANGE));
		}
		if (!jsonObject.isNull(IN_STOCK)){
			productModel.setInStock(jsonObject.getBoolean(IN_STOCK));
		}
		return productModel;
	}

	/**
	 * Builds a new list in array order; an empty array gives an empty list. A non-object element
	 * or a bad field in any element throws, and no partial list is returned.
	 */
	public static List<ProductModel> formatList(JSONArray jsonArray)
			throws JSONException {
		List<ProductModel> productModels = new ArrayList<ProductModel>();
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject jsonObject = jsonArray.getJSONObject(i);
			ProductModel productModel = ProductModel.format(jsonObject);
			productModels.add(productModel);
		}
		return productModels;
	}
}
