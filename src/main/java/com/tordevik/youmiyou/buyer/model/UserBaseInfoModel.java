/*
 * Carries the user's status flags, fan details and pending orders, read from one JSON object by
 * format. Each key is applied only when it is present and not null. Otherwise the field keeps its
 * default: false, 0.0, null, or an empty order list. Parse errors from OrderModel.formatList or
 * from wrongly typed values are thrown to the caller.
 */
package com.tordevik.youmiyou.buyer.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户状态
 */
public class UserBaseInfoModel {
	/**
	 * Key names read by format; the trailing comments describe what each flag marks.
	 */
	private static final String ACTIVE_ORDERS = "active_orders";//待执行订单
	private static final String FANS_DISTANCE = "fans_distance";
	private static final String FANS_DETAIL_URL = "fans_detail_url";//成为粉丝介绍网页
	private static final String IS_FANS = "is_fans";//是粉丝
	private static final String SHOW_FANS_DIALOG = "show_fans_dialog";//显示粉丝页面
	private static final String IS_OLD_USER = "is_old_user";//老用户

	private boolean isFans;
	private double fansDistance;
	private String fansDetailUrl;
	private boolean showFansDialog;

	private boolean isOldUser;

	/**
	 * Starts empty so getActiveOrders returns a list even when the JSON has no active_orders key.
	 */
	private List<OrderModel> activeOrders = new ArrayList<OrderModel>();

	public boolean isFans() {
		return isFans;
	}

	public void setFans(boolean isFans) {
		this.isFans = isFans;
	}

	public double getFansDistance() {
		return fansDistance;
	}

	public void setFansDistance(double fansDistance) {
		this.fansDistance = fansDistance;
	}

	public String getFansDetailUrl() {
		return fansDetailUrl;
	}

	public void setFansDetailUrl(String fansDetailUrl) {
		this.fansDetailUrl = fansDetailUrl;
	}

	public boolean isShowFansDialog() {
		return showFansDialog;
	}

	public void setShowFansDialog(boolean showFansDialog) {
		this.showFansDialog = showFansDialog;
	}

	public boolean isOldUser() {
		return isOldUser;
	}

	public void setOldUser(boolean isOldUser) {
		this.isOldUser = isOldUser;
	}

	public List<OrderModel> getActiveOrders() {
		return activeOrders;
	}

	public void setActiveOrders(List<OrderModel> activeOrders) {
		this.activeOrders = activeOrders;
	}

	public static UserBaseInfoModel format(JSONObject json) throws JSONException {
		UserBaseInfoModel model = new UserBaseInfoModel();

		if (!json.isNull(ACTIVE_ORDERS)) {
			List<OrderModel> orders = OrderModel.formatList(json
					.getJSONArray(ACTIVE_ORDERS));
			// Keeps the empty default list if formatList returns null, so getActiveOrders never
			// returns null after format unless setActiveOrders is given null.
			if (orders != null) {
				model.setActiveOrders(orders);
			}
		}
		if (!json.isNull(FANS_DETAIL_URL)) {
			model.setFansDetailUrl(json.getString(FANS_DETAIL_URL));
		}
		// Read as a double, so an integer value such as 500 is stored as 500.0.
		if (!json.isNull(FANS_DISTANCE)) {
			model.setFansDistance(json.getDouble(FANS_DISTANCE));
		}
		if (!json.isNull(IS_FANS)) {
			model.setFans(json.getBoolean(IS_FANS));
		}
		if (!json.isNull(IS_OLD_USER)) {
			model.setOldUser(json.getBoolean(IS_OLD_USER));
		}

		if (!json.isNull(SHOW_FANS_DIALOG)) {
			model.setShowFansDialog(json.getBoolean(SHOW_FANS_DIALOG));
		}

		return model;
	}
}
