package com.tordevik.youmiyou.buyer.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 店铺模型: one dealer with its opening hours, delivery terms, categories and preorder goods.
 * Serializable so it can be passed whole between screens and cached.
 */
public class ShopModel implements Serializable {
	private static final long serialVersionUID = 1L;

	private static final String ID = "id";
	private static final String SHOP_NAME = "shop_name";
	private static final String ADDRESS = "address";
	private static final String LATITUDE = "latitude";
	private static final String LONGITUDE = "longitude";
	private static final String DISTANCE = "distance";
	private static final String IS_OPEN = "is_open";
	private static final String BUSINESS_START = "business_start";
	private static final String BUSINESS_END = "business_end";
	private static final String RANGE_DESCRIBE = "range_describe";
	private static final String BASE_PRICE = "base_price";
	private static final String DELIVERY_FEE = "delivery_fee";
	private static final String FREE_DELIVERY_FEE = "free_delivery_fee";
	private static final String DELIVERY_TIME = "delivery_time";
	private static final String INFO = "info";
	private static final String SHOW_CATES = "show_cates";
	private static final String CATEGORIES = "categories";
	private static final String PREORDER_GOODS = "preorder_goods";
	private static final String DEALERS = "dealers";

	private String id;
	private String shopName;
	private String address;
	/**
	 * Both default to 0.0 when the keys are missing, so a distance computed from them measures to
	 * that point, not to an unknown location.
	 */
	private double latitude;
	private double longitude;
	/**
	 * Distance in metres as an integer string; stays null when the server sends none, and callers
	 * then compute it from the coordinates.
	 */
	private String distance;
	/**
	 * A missing is_open leaves the shop marked closed.
	 */
	private boolean isOpen;
	private String businessStart;
	private String businessEnd;
	private String rangeDescribe;
	/**
	 * A missing base_price stays 0, which reads as no minimum order.
	 */
	private double basePrice;
	/**
	 * Both fees are kept as the numeric strings sent; callers null-check them before parsing.
	 */
	private String deliveryFee;
	private String freeDeliveryFee;
	private String deliveryTime;
	private String info;
	/**
	 * A missing show_cates leaves the categories hidden.
	 */
	private boolean isShowCates;
	/**
	 * Both lists start empty, so a shop without these keys never returns null here.
	 */
	private List<CategoriesModel> categories = new ArrayList<CategoriesModel>();
	private List<PreOrderItemModel> preOrderGoods = new ArrayList<PreOrderItemModel>();

	public String getId() {
		return id;
	}

	public String getShopName() {
		return shopName;
	}

	public String getAddress() {
		return address;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getDistance() {
		return distance;
	}

	/**
	 * Lets callers fill in the distance they computed when the server sent none.
	 */
	public void setDistance(String distance) {
		this.distance = distance;
	}

	public boolean isOpen() {
		return isOpen;
	}

	public String getBusinessStart() {
		return businessStart;
	}

	public String getBusinessEnd() {
		return businessEnd;
	}

	public String getRangeDescribe() {
		return rangeDescribe;
	}

	public double getBasePrice() {
		return basePrice;
	}

	public String getDeliveryFee() {
		return deliveryFee;
	}

	public String getFreeDeliveryFee() {
		return freeDeliveryFee;
	}

	/**
	 * The only fee that can be changed after parsing; deliveryFee keeps the value sent.
	 */
	public void setFreeDeliveryFee(String freeDeliveryFee) {
		this.freeDeliveryFee = freeDeliveryFee;
	}

	public String getDeliveryTime() {
		return deliveryTime;
	}

	public String getInfo() {
		return info;
	}

	public boolean isShowCates() {
		return isShowCates;
	}

	public List<CategoriesModel> getCategories() {
		return categories;
	}

	public List<PreOrderItemModel> getPreOrderGoods() {
		return preOrderGoods;
	}

	/**
	 * Parses one shop object. Missing or null keys keep their defaults; a value of the wrong type
	 * throws JSONException.
	 */
	public static ShopModel format(JSONObject jObject) throws JSONException {
		// Keys are read in order and any throw abandons the object, so the caller never gets a
		// partly filled shop.
		ShopModel shopModel = new ShopModel();
		if (!jObject.isNull(ID)) {
			shopModel.id = jObject.getString(ID);
		}
		if (!jObject.isNull(SHOP_NAME)) {
			shopModel.shopName = jObject.getString(SHOP_NAME);
		}
		if (!jObject.isNull(ADDRESS)) {
			shopModel.address = jObject.getString(ADDRESS);
		}
		if (!jObject.isNull(LATITUDE)) {
			shopModel.latitude = jObject.getDouble(LATITUDE);
		}
		if (!jObject.isNull(LONGITUDE)) {
			shopModel.longitude = jObject.getDouble(LONGITUDE);
		}
		if (!jObject.isNull(DISTANCE)) {
			// getString accepts a number, so 850 arrives as "850".
			shopModel.distance = jObject.getString(DISTANCE);
		}
		if (!jObject.isNull(IS_OPEN)) {
			// getBoolean throws for a value it cannot read as true or false.
			shopModel.isOpen = jObject.getBoolean(IS_OPEN);
		}
		if (!jObject.isNull(BUSINESS_START)) {
			shopModel.businessStart = jObject.getString(BUSINESS_START);
		}
		if (!jObject.isNull(BUSINESS_END)) {
			shopModel.businessEnd = jObject.getString(BUSINESS_END);
		}
		if (!jObject.isNull(RANGE_DESCRIBE)) {
			shopModel.rangeDescribe = jObject.getString(RANGE_DESCRIBE);
		}
		if (!jObject.isNull(BASE_PRICE)) {
			// getDouble throws for a value it cannot read as a number.
			shopModel.basePrice = jObject.getDouble(BASE_PRICE);
		}
		if (!jObject.isNull(DELIVERY_FEE)) {
			shopModel.deliveryFee = jObject.getString(DELIVERY_FEE);
		}
		if (!jObject.isNull(FREE_DELIVERY_FEE)) {
			shopModel.freeDeliveryFee = jObject.getString(FREE_DELIVERY_FEE);
		}
		if (!jObject.isNull(DELIVERY_TIME)) {
			shopModel.deliveryTime = jObject.getString(DELIVERY_TIME);
		}
		if (!jObject.isNull(INFO)) {
			shopModel.info = jObject.getString(INFO);
		}
		if (!jObject.isNull(SHOW_CATES)) {
			shopModel.isShowCates = jObject.getBoolean(SHOW_CATES);
		}
		if (!jObject.isNull(CATEGORIES)) {
			// CategoriesModel reads the "categories" array from the object that holds it.
			shopModel.categories = CategoriesModel.formatList(jObject);
		}
		if (!jObject.isNull(PREORDER_GOODS)) {
			// Unlike categories, PreOrderItemModel takes the array itself, not the holding object.
			shopModel.preOrderGoods = PreOrderItemModel.formatList(jObject.getJSONArray(PREORDER_GOODS));
		}
		return shopModel;
	}

	/**
	 * Reads the "dealers" array from the object passed in. A missing key throws JSONException,
	 * and one bad element fails the whole call.
	 */
	public static List<ShopModel> formatList(JSONObject jsonObject) throws JSONException {
		List<ShopModel> shopModels = new ArrayList<ShopModel>();
		JSONArray jsonArray = jsonObject.getJSONArray(DEALERS);
		// An empty array gives an empty list, so no shops nearby is not an error.
		for (int i = 0; i < jsonArray.length(); i++) {
			// A non-object element throws here.
			JSONObject jObject = jsonArray.getJSONObject(i);
			ShopModel shopModel = ShopModel.format(jObject);
			shopModels.add(shopModel);
		}
		return shopModels;
	}
}
