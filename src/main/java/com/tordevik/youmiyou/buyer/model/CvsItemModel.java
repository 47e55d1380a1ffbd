/*
 * Models a convenience store entry with an id, name, address, distance and coordinates, all kept
 * as strings. formatList reads the "dealers" array from a response object and maps each element
 * through the private format, keeping the array's order. format sets only the keys that are
 * present and non-null and leaves the rest null.
 */
package com.tordevik.youmiyou.buyer.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 便利店模型
 *
 */
public class CvsItemModel implements Serializable {
	private static final long serialVersionUID = 1L;
	
	private static final String ID= "id";
	private static final String SHOP_NAME = "shop_name";
	private static final String ADDRESS = "address";
	private static final String RANGE_KM = "range_km";
	private static final String LATITUDE = "latitude";
	private static final String LONGITUDE = "longitude";
	/**
	 * Used only by formatList to find the array; no field holds it.
	 */
	private static final String DEALERS = "dealers";
	
	private String id;
	private String shopName;
	private String address;
	/**
	 * Distance and coordinates are stored as text, so callers must parse them before doing any
	 * arithmetic.
	 */
	private String rangeKm;
	private String latitude;
	private String longitude;
	
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getShopName() {
		return shopName;
	}
	public void setShopName(String shopName) {
		this.shopName = shopName;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getRangeKm() {
		return rangeKm;
	}
	public void setRangeKm(String rangeKm) {
		this.rangeKm = rangeKm;
	}
	public String getLatitude() {
		return latitude;
	}
	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}
	public String getLongitude() {
		return longitude;
	}
	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}
    /**
     * Each field is set independently. A store that lacks latitude keeps latitude null, while
     * longitude may still be set.
     */
    private static CvsItemModel format(JSONObject jObject) throws JSONException{
    	CvsItemModel cvsItemModel = new CvsItemModel();
	    if (!jObject.isNull(ID)) {
	    	cvsItemModel.setId(jObject.getString(ID));
	    }
	    if (!jObject.isNull(SHOP_NAME)) {
	    	cvsItemModel.setShopName(jObject.getString(SHOP_NAME));
	    }
	    if (!jObject.isNull(ADDRESS)) {
	    	cvsItemModel.setAddress(jObject.getString(ADDRESS));
	    }
	    if (!jObject.isNull(RANGE_KM)) {
	    	cvsItemModel.setRangeKm(jObject.getString(RANGE_KM));
	    }
	    if (!jObject.isNull(LATITUDE)) {
	    	cvsItemModel.setLatitude(jObject.getString(LATITUDE));
	    }
	    if (!jObject.isNull(LONGITUDE)) {
	    	cvsItemModel.setLongitude(jObject.getString(LONGITUDE));
	    }
		return cvsItemModel;

	}
    /**
     * Throws JSONException when dealers is missing, null or not an array, or when an element is
     * not an object. An empty array yields an empty list.
     */
    public static List<CvsItemModel>formatList(JSONObject jsonObject) throws JSONException{
    	List<CvsItemModel> cvsItemModels = new ArrayList<CvsItemModel>();
		JSONArray jsonArray = jsonObject.getJSONArray(DEALERS);
		for(int i = 0;i<jsonArray.length();i++){
			JSONObject jObject  = jsonArray.getJSONObject(i);
			CvsItemModel cvsItemModel = CvsItemModel.format(jObject);
			cvsItemModels.add(cvsItemModel);
		}
		return cvsItemModels;
    }
	

}
