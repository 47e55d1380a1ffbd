/*
 * Groups a shop's id, its ShopModel and its products in lists keyed by string. It has no parsing
 * of its own: callers fill it through the setters, and the products getter hands back the stored
 * map itself, which may be null.
 */
package com.tordevik.youmiyou.buyer.model;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

public class ShopDetailModel implements Serializable {
	private static final long serialVersionUID = 1L;

	private String id;
	private ShopModel shopModel;
	private HashMap<String, List<ProductModel>> products;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public ShopModel getShopModel() {
		return shopModel;
	}

	public void setShopModel(ShopModel shopModel) {
		this.shopModel = shopModel;
	}

	public HashMap<String, List<ProductModel>> getProducts() {
		return products;
	}

	public void setProducts(HashMap<String, List<ProductModel>> products) {
		this.products = products;
	}

}
