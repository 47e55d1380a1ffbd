/*
 * Represents one coupon entry. formatList takes a response object, reads its "coupons" array and
 * builds one model per element through the private format, keeping the array's order. format
 * copies each key that is present and non-null. price and priceOffline stay as unparsed text,
 * while used, expired and is_exceeding are read as booleans, use_typ as an int and discount as a
 * double. Absent keys leave the defaults: null strings, false flags, 0 and 0.0.
 */
package com.tordevik.youmiyou.buyer.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CouponItemModel implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * Keys are looked up by exact name, so use_typ_text and use_typ must match the JSON as
	 * spelled. If a constant is changed, that field silently stays at its default, because isNull
	 * treats a missing key as null.
	 */
	private static final String ID= "id";
	private static final String NAME = "name";
	private static final String NOTE = "note";
	private static final String PRICE = "price";
	private static final String USED = "used";
	private static final String EXPIRED = "expired";
	private static final String VALID_BEFORE = "valid_before";
	private static final String IMG = "img";
	private static final String PRICE_OFFLINE = "price_offline";
	private static final String USE_TYPE_TEXT = "use_typ_text";
	private static final String USE_TYPE = "use_typ";
	private static final String IS_EXCEEDING = "is_exceeding";
	/**
	 * Names the array inside the object passed to formatList; no field of a single coupon uses it.
	 */
	private static final String COUPONS = "coupons";
	private static final String DISCOUNT = "discount";
	
	private String id;
	private String name;
	private String note;
	/**
	 * Kept as the raw string from JSON. Nothing here parses it as a number, unlike discount.
	 */
	private String price;
	private boolean used;
	private boolean expired;
	private String validBefore;
	private String img;
	/**
	 * UI selection state. format never sets it, so every parsed coupon starts unchecked.
	 */
	private boolean isChecked;
	private String priceOffline;
	private String useTypeText;
	private int useType;
	/**
	 * Filled from is_exceeding. Its accessor pair is isExceeding and setExceeding.
	 */
	private boolean isExceeding;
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
	public String getNote() {
		return note;
	}
	public void setNote(String note) {
		this.note = note;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public boolean isUsed() {
		return used;
	}
	public void setUsed(boolean used) {
		this.used = used;
	}
	public boolean isExpired() {
		return expired;
	}
	public void setExpired(boolean expired) {
		this.expired = expired;
	}
	public String getValidBefore() {
		return validBefore;
	}
	public void setValidBefore(String validBefore) {
		this.validBefore = validBefore;
	}
	public String getImg() {
		return img;
	}
	public void setImg(String img) {
		this.img = img;
	}
	public boolean isChecked() {
		return isChecked;
	}
	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}
	public String getPriceOffline() {
		return priceOffline;
	}
	public void setPriceOffline(String priceOffline) {
		this.priceOffline = priceOffline;
	}
	public String getUseTypeText() {
		return useTypeText;
	}
	public void setUseTypeText(String useTypeText) {
		this.useTypeText = useTypeText;
	}
	public int getUseType() {
		return useType;
	}
	public void setUseType(int useType) {
		this.useType = useType;
	}
	public boolean isExceeding() {
		return isExceeding;
	}
	public void setExceeding(boolean isExceeding) {
		this.isExceeding = isExceeding;
	}
	public double getDiscount() {
		return discount;
	}
	public void setDiscount(double discount) {
		this.discount = discount;
	}
	
    /** 
    * 解析兑换券列表
    */
    public static List<CouponItemModel> formatList(JSONObject jsonObject) throws JSONException{
    	// getJSONArray throws JSONException when coupons is missing, null or not an array, so a
    	// missing list is an error here rather than an empty result.
    	List<CouponItemModel>couponItemModels = new ArrayList<CouponItemModel>();
    	JSONArray jsonArray = jsonObject.getJSONArray(COUPONS);
    	// If an element is not an object, the call throws and the partly built list is abandoned.
    	for(int i = 0;i<jsonArray.length();i++){
    		JSONObject jObject = jsonArray.getJSONObject(i) ;
    		CouponItemModel couponItem =format(jObject);
    		couponItemModels.add(couponItem);
    	}
    	return couponItemModels;
    }
    
    
    /**
     * Field types must match the JSON. getBoolean accepts true or false or their string forms, and
     * getInt and getDouble throw on non-numeric text.
     */
    private static CouponItemModel format(JSONObject jObject) throws JSONException{
        CouponItemModel couponItem = new CouponItemModel();
        if (!jObject.isNull(ID)) {
        	couponItem.setId(jObject.getString(ID));
        } 

        if (!jObject.isNull(NAME)) {
        	couponItem.setName(jObject.getString(NAME));
        } 

        if (!jObject.isNull(NOTE)) {
        	couponItem.setNote(jObject.getString(NOTE));
        } 

        if (!jObject.isNull(PRICE)) {
        	couponItem.setPrice(jObject.getString(PRICE));
        } 

        if (!jObject.isNull(USED)) {
        	couponItem.setUsed(jObject.getBoolean(USED));
        } 

        if (!jObject.isNull(EXPIRED)) {
        	couponItem.setExpired(jObject.getBoolean(EXPIRED));
        } 

        if (!jObject.isNull(VALID_BEFORE)) {
        	couponItem.setValidBefore(jObject.getString(VALID_BEFORE));
        } 

        if (!jObject.isNull(IMG)) {
        	couponItem.setImg(jObject.getString(IMG));
        } 
        
        if (!jObject.isNull(PRICE_OFFLINE)) {
        	couponItem.setPriceOffline(jObject.getString(PRICE_OFFLINE));
        } 
        
        if (!jObject.isNull(USE_TYPE_TEXT)) {
        	couponItem.setUseTypeText(jObject.getString(USE_TYPE_TEXT));
        } 
        
        if (!jObject.isNull(USE_TYPE)) {
        	couponItem.setUseType(jObject.getInt(USE_TYPE));
        } 
        
        if (!jObject.isNull(IS_EXCEEDING)) {
        	couponItem.setExceeding(jObject.getBoolean(IS_EXCEEDING));
        } 
        
        if (!jObject.isNull(DISCOUNT)) {
        	couponItem.setDiscount(jObject.getDouble(DISCOUNT));
        } 
		
		return couponItem;
    }
 
}
