/*
 * Holds the integer codes that the runnables in this package pass to obtainMessage to report a
 * request's stage and result. The low group, 0 to 6, is generic: most runnables here send
 * MSG_PREPARE before their request and MSG_FAILURE from their catch block. GetProductListRunnable
 * and SearchNearByShopRunnable report success with MSG_SUCCESS. The higher codes name the success
 * of one particular request.
 */
package com.tordevik.youmiyou.buyer.runnable;

/**
 * These fields are compile-time constants, so Java inlines their values into the classes that use
 * them; after a value changes, every user must be recompiled.
 */
public class HandlerMessage {

	/**
	 * Generic stage codes, independent of which request is running.
	 */
	public final static int MSG_PREPARE = 0;
	public final static int MSG_SUCCESS = 1;
	public final static int MSG_CANCEL = 2;
	public final static int MSG_CACHE_SUCCESS = 3;
	public final static int MSG_SERVICE_ERROR = 4;
	public final static int MSG_FAILURE = 5;
	public final static int MSG_UPDATEPROGRESS = 6;
	/**
	 * Request-specific codes start at 101. For example, GetProductByKeywordRunnable sends 103 and
	 * GetShopInfoByIdRunnable sends 104.
	 */
	public static final int MSG_GET_GOOD_INFO_SUCCESS = 101;
	public static final int MSG_ADD_GOOD_SUCCESS = 102;
	public static final int MSG_SEARCH_KEYWORD_SUCCESS = 103;
	public static final int MSG_GET_SHOP_INFO_SUCCESS = 104;
	public static final int MSG_GET_VERIFY_CODE_SUCCESS = 105;
	/**
	 * LoginRunnable reports a successful login POST with this code.
	 */
	public static final int MSG_REGIST_SUCCESS = 106;
	public static final int MSG_GET_ORDER_SUCCESS = 107;
	public static final int MSG_RECEIVED_SUCCESS = 108;
	public static final int MSG_CANCEL_ORDER_SUCCESS = 109;
	public static final int MSG_GET_COUPONS_SUCCESS = 110;
	public static final int MSG_ALIPAY_RESULT = 111;
	public static final int MSG_CHECK_VERSION_SUCCESS = 112;
	public static final int MSG_ONLINE_PAY_SUCCESS = 113;
	public static final int MSG_GET_MY_ORDERS_SUCCESS = 114;
	public static final int MSG_GET_CVSS_SUCCESS = 115;
	public static final int MSG_GET_CVS_FAILURE = 207;
	/**
	 * HandleFavDealerRunnable sends 116 after an add and 117 after a delete, depending on its
	 * isAdd flag.
	 */
	public static final int MSG_ADD_FAV_DEALER_SUCCESS = 116;
	public static final int MSG_DEL_FAV_DEALER_SUCCESS = 117;
	public static final int MSG_GET_MY_COUPONS_SUCCESS = 118;
	public static final int MSG_ADD_COUPON_SUCCESS = 119;
	public static final int MSG_GET_EVENT_SUCCESS = 120;
	public static final int MSG_GET_SHOP_HOME_INFO_SUCCESS = 121;
	public static final int MSG_GET_HOTSEARCH_SUCCESS = 122;
	public static final int MSG_GET_DELIVERYADDRESS_SUCCESS = 122;
	public static final int MSG_ADD_DELIVERYADDRESS_SUCCESS = 123;
	public static final int MSG_DELETE_DELIVERYADDRESS_SUCCESS = 124;
	public static final int MSG_UPDATE_DELIVERYADDRESS_SUCCESS = 125;
	public static final int MSG_NONETHINT = 126;
	public static final int MSG_WXPAY_RESULT_SUCCESS = 130;
	public static final int MSG_WXPAY_RESULT = 131;
	public static final int MSG_CHECK_VERSION_SUCCESS2 = 133;
	/**
	 * From the 200 range, the pre-order runnables send 200 and 201, GetUserBaseInfoRunnable sends
	 * 205 and ShareStatisticsRunnable sends 206.
	 */
	public static final int MSG_GET_PRE_ORDER_LIST_SUCCESS = 200;
	public static final int MSG_GET_PRE_ORDER_DETAIL_SUCCESS = 201;
	public static final int MSG_CALCULATE_NEED_PAY_SUCCESS = 203;
	public static final int MSG_SHARE_STATISTICS_SUCCESS = 206;
	public static final int MSG_GET_COMPLAIN_TYPES_SUCCESS = 203;
	public static final int MSG_SUBMIT_COMPLAIN_SUCCESS = 204;
	public static final int MSG_GET_SON_CATEGORY_SUCCESS = 131;
	public static final int MSG_GET_USER_BASE_INFO_SUCCESS = 205;
	public static final int MSG_GET_EVENT_DETAIL_SUCCESS = 202;
	public static final int MSG_CART_HIDDEN_DONE = 126;
	
	public final static int MSG_PAY_PREPARE = 1000;
	
}
