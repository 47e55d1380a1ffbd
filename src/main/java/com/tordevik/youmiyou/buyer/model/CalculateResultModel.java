/*
 * Holds the result of an order calculation parsed from a JSON response. format reads the nested
 * "order" object and copies each key that is present and non-null into the matching field through
 * its setter. It hands the "coupons" and "products" arrays to ProductModel.formatList. Keys that
 * are absent or JSON null leave the field at its Java default, so payBy reads 0, the amounts 0.0,
 * and tips, coupons and products stay null. Callers should therefore null-check both lists.
 */
package com.tordevik.youmiyou.buyer.model;

import java.io.Serializable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CalculateResultModel implements Serializable {
	private static final long serialVersionUID = 1L;
	
	/**
	 * JSON key names read by format. DELIVER_FEE maps to the deliveryFee field even though the two
	 * are spelled differently.
	 */
	private static final String ORDER = "order";
	private static final String PAY_BY= "pay_by";
	private static final String PRICE_TOTAL = "price_total";
	private static final String COUPON_TOTAL = "coupon_total";
	private static final String DELIVER_FEE = "deliver_fee";
	private static final String PAYED_TOTAL = "payed_total";
	private static final String TIPS = "tips";
	private static final String COUPONS = "coupons";
	private static final String PRODUCTS = "products";
	
	private int payBy;
	private double priceTotal;
	private double couponTotal;
	private double deliveryFee;
	private double payedTotal;
	private String tips;
	/**
	 * Coupons are parsed with ProductModel, the same type used for products.
	 */
	private List<ProductModel> coupons;
	private List<ProductModel> products;
	
	
	
	public int getPayBy() {
		return payBy;
	}
	public void setPayBy(int payBy) {
		this.payBy = payBy;
	}
	
	public double getPriceTotal() {
		return priceTotal;
	}
	public void setPriceTotal(double priceTotal) {
		this.priceTotal = priceTotal;
	}
	public double getCouponTotal() {
		return couponTotal;
	}
	public void setCouponTotal(double couponTotal) {
		this.couponTotal = couponTotal;
	}
	
	public double getDeliveryFee() {
		return deliveryFee;
	}
	public void setDeliveryFee(double deliveryFee) {
		this.deliveryFee = deliveryFee;
	}
	
	public double getPayedTotal() {
		return payedTotal;
	}
	public void setPayedTotal(double payedTotal) {
		this.payedTotal = payedTotal;
	}
	public String getTips() {
		return tips;
	}
	public void setTips(String tips) {
		this.tips = tips;
	}
	public List<ProductModel> getCoupons() {
		return coupons;
	}
	public void setCoupons(List<ProductModel> coupons) {
		this.coupons = coupons;
	}
	public List<ProductModel> getProducts() {
		return products;
	}
	public void setProducts(List<ProductModel> products) {
		this.products = products;
	}
	
	/**
	 * Requires an "order" key holding an object. getJSONObject throws JSONException when that key
	 * is missing or is not an object, so no partial model is returned. A value of the wrong type
	 * under any read key also throws from its typed getter; for example, price_total set to "abc"
	 * makes getDouble throw.
	 */
	public static CalculateResultModel format(JSONObject jsonObject)  throws JSONException{
		JSONObject jObject = jsonObject.getJSONObject(ORDER);
	    CalculateResultModel calculateResultModel = new CalculateResultModel();
	    if (!jObject.isNull(PAY_BY)) {
	    	calculateResultModel.setPayBy(jObject.getInt(PAY_BY));
	    } 
	    if (!jObject.isNull(PRICE_TOTAL)) {
	    	calculateResultModel.setPriceTotal(jObject.getDouble(PRICE_TOTAL));
	    } 
	    if (!jObject.isNull(COUPON_TOTAL)) {
	    	calculateResultModel.setCouponTotal(jObject.getDouble(COUPON_TOTAL));
	    } 
	    if (!jObject.isNull(DELIVER_FEE)) {
	    	calculateResultModel.setDeliveryFee(jObject.getDouble(DELIVER_FEE));
	    } 
	    if (!jObject.isNull(PAYED_TOTAL)) {
	    	calculateResultModel.setPayedTotal(jObject.getDouble(PAYED_TOTAL));
	    } 
	    if (!jObject.isNull(TIPS)) {
	    	calculateResultModel.setTips(jObject.getString(TIPS));
	    } 
	    // isNull is true both for an absent key and for an explicit JSON null. In either case
	    // coupons stays null rather than becoming an empty list.
	    if (!jObject.isNull(COUPONS)) {
	        JSONArray jsonArrayCoupons = jObject.getJSONArray(COUPONS);
	        calculateResultModel.setCoupons(ProductModel.formatList(jsonArrayCoupons));
		}
	    if (!jObject.isNull(PRODUCTS)) {
	        JSONArray jsonArrayProducts = jObject.getJSONArray(PRODUCTS);
	        calculateResultModel.setProducts(ProductModel.formatList(jsonArrayProducts));
		}
	    return calculateResultModel;

	}
	

}
