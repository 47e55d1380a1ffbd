package com.tordevik.youmiyou.buyer.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 下单模型: what the buyer is about to order, sent to calc-order and create-order. Serializable
 * because it is passed between the order screens.
 */
public class CreateOrderModel implements Serializable {
	private static final long serialVersionUID = 1L;

	private String address;
	private String buyerName;
	private String phone;
	private String message;
	/**
	 * "alp", "wx" or "cash".
	 */
	private String pay;
	/**
	 * Must be numeric: the request sends it as an integer.
	 */
	private String dealerId;
	/**
	 * Both lists start empty, so an order without coupons sends an empty array.
	 */
	private List<CreateOrderProductItemModel> products = new ArrayList<CreateOrderProductItemModel>();
	private List<CreateOrderProductItemModel> coupons = new ArrayList<CreateOrderProductItemModel>();

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getBuyerName() {
		return buyerName;
	}

	public void setBuyerName(String buyerName) {
		this.buyerName = buyerName;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getPay() {
		return pay;
	}

	public void setPay(String pay) {
		this.pay = pay;
	}

	public String getDealerId() {
		return dealerId;
	}

	public void setDealerId(String dealerId) {
		this.dealerId = dealerId;
	}

	public List<CreateOrderProductItemModel> getProducts() {
		return products;
	}

	public void setProducts(List<CreateOrderProductItemModel> products) {
		this.products = products;
	}

	/**
	 * Returns the live list, but setCouponsFromPro swaps in a new one, so a reference taken
	 * earlier goes stale.
	 */
	public List<CreateOrderProductItemModel> getCoupons() {
		return coupons;
	}

	/**
	 * Replaces the coupons with the chosen one, as a single {id, amount} entry. A null coupon,
	 * or the "-1" row that stands for "use no coupon", leaves the order without coupons.
	 */
	public void setCouponsFromPro(ProductModel coupon) {
		// A fresh list on every call, so picking another coupon drops the previous one and the
		// order holds at most one.
		coupons = new ArrayList<CreateOrderProductItemModel>();
		// The id is null-checked before equals, so a coupon without an id is treated like no
		// coupon.
		if (coupon != null && coupon.getId() != null && !coupon.getId().equals("-1")) {
			CreateOrderProductItemModel item = new CreateOrderProductItemModel();
			item.setId(coupon.getId());
			// The amount is copied at selection time; later changes to the coupon object do not
			// reach the order.
			item.setAmount(coupon.getAmount());
			coupons.add(item);
		}
	}
}
