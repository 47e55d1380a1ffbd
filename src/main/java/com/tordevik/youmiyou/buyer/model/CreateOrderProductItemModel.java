package com.tordevik.youmiyou.buyer.model;

import java.io.Serializable;

/**
 * One {id, amount} entry of an order request, used for products and coupons alike.
 */
public class CreateOrderProductItemModel implements Serializable {
	private static final long serialVersionUID = 1L;

	private String id;
	/**
	 * Stays 0 until setAmount is called, and 0 is sent as is.
	 */
	private int amount;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}
}
