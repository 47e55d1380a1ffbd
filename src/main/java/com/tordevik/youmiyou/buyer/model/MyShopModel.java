/*
 * Parses a JSON reply into a list of entries, each pairing a recipient id with a delivery address
 * and its shops. formatList walks the "data" array and calls format on each element. format reads
 * recipient_id and hands the same element to both DeliveryAddressModel.format and
 * ShopModel.formatList. JSON parse errors are printed rather than thrown, so callers receive a
 * list that may be partial or empty.
 */
package com.tordevik.youmiyou.buyer.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyShopModel implements Serializable{
	private static final long serialVersionUID = 1L;
	private final static String RECIPIENTID = "recipient_id";
	
	private int recipientId;
	private DeliveryAddressModel address;
	private List<ShopModel> list = new ArrayList<ShopModel>();
	
	public MyShopModel(){
		
	}
	
	/**
	 * 构造方法
	 * @param recipientId	recipient_id
	 * @param list	 店铺list集合
	 * @param address	收货地址
	 */
	public MyShopModel( int recipientId, List<ShopModel> list, DeliveryAddressModel address){
		// Keeps the caller's list reference itself in place of the empty default.
		this.recipientId = recipientId;
		this.list = list;
		this.address = address;
	}
	
	public int getRecipientId() {
		return recipientId;
	}

	public void setRecipientId(int recipientId) {
		this.recipientId = recipientId;
	}

	public DeliveryAddressModel getAddress() {
		return address;
	}


	public void setAddress(DeliveryAddressModel address) {
		this.address = address;
	}


	public List<ShopModel> getList() {
		return list;
	}


	public void setList(List<ShopModel> list) {
		this.list = list;
	}
	
	/**
	 * 将单个 JSONObject 解析为对象
	 * @param jsonObject
	 * @return
	 */
	private static MyShopModel format(JSONObject jsonObject){
		MyShopModel model = new MyShopModel();
		// A missing or JSON-null recipient_id leaves the id at 0.
		if (!jsonObject.isNull(RECIPIENTID)) {
			model.setRecipientId(jsonObject.optInt(RECIPIENTID));
		}
		DeliveryAddressModel sub = DeliveryAddressModel.format(jsonObject);//解析出地址
		model.setAddress(sub);
		try {
			List<ShopModel> temp = ShopModel.formatList(jsonObject);//解析出list集合
			// If ShopModel.formatList throws, list stays the empty ArrayList from the field
			// initializer.
			model.setList(temp);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return model;
	}


	/**
	 * 将json解析为集合
	 */
	
	public static List<MyShopModel> formatList(JSONObject jsonObject){
		List<MyShopModel> list = new ArrayList<MyShopModel>();
		try {
			JSONArray dataArray = jsonObject.getJSONArray("data");
			for(int i=0; i<dataArray.length(); i++){
				// The catch sits outside the loop, so if element 2 of 5 is not an object, entries
				// 0 and 1 are kept and the rest are dropped. A missing "data" key yields an empty
				// list.
				MyShopModel sub = format(dataArray.getJSONObject(i));
				list.add(sub);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}
}
