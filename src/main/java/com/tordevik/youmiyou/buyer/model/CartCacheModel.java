package com.tordevik.youmiyou.buyer.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 购物车缓存: the cart of one dealer. Serializable because the carts are saved to a file.
 */
public class CartCacheModel implements Serializable {
	/**
	 * Kept fixed, so carts saved earlier still deserialize after compatible changes to this class.
	 */
	private static final long serialVersionUID = 1L;

	private String dealerId;
	/**
	 * Starts empty, so a new cart can be iterated at once.
	 */
	private List<ProductModel> products = new ArrayList<ProductModel>();

	public String getDealerId() {
		return dealerId;
	}

	public void setDealerId(String dealerId) {
		this.dealerId = dealerId;
	}

	public List<ProductModel> getProducts() {
		return products;
	}

	/**
	 * Passing null here undoes the empty default.
	 */
	public void setProducts(List<ProductModel> products) {
		this.products = products;
	}
}
