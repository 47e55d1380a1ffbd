/*
 * Holds the app's server endpoints as string constants, all built once at class initialization
 * from two base addresses read from system properties with defaults. Every endpoint is HOST
 * followed by a relative path with no leading slash, so HOST must end in '/' for the joins to form
 * valid URLs. Endpoints with %s markers are format templates: a caller fills them in the order the
 * markers appear, and the filled values go into the query string exactly as given.
 */
package com.tordevik.youmiyou.buyer.http;

public class AppUrl {
	/**
	 * The properties are read only during class initialization, so setting app.host or
	 * app.pic.host after AppUrl is first touched changes no constant here.
	 */
	public static final String HOST = System.getProperty("app.host", "https://market.example/");
	public static final String PIC_HOST = System.getProperty("app.pic.host", "http://img.market.example/");
	public static final String PIC_HOST_CA = PIC_HOST.substring(0, PIC_HOST.length() - 1);
	
	public static final String WEB_SOCKET = HOST + "ws/consumer";
	
	public static final String FEEDBACK_URL = HOST + "api/feedback/";
	public static final String CHECK_VERSION_URL = HOST + "api/consumer/check-update/?app=YCAA&version=%s";//获取app最新版本
	public static final String SHARE_STATISTICS_URL = HOST + "api/consumer/share-redpack/order/";//分享统计
	public static final String GET_COMPLAIN_TYPES_URL = HOST + "api/consumer/complain/";//获取投诉类型
	/**
	 * Same address as GET_COMPLAIN_TYPES_URL, but kept as a separate constant, so editing one path
	 * leaves the other unchanged.
	 */
	public static final String SUBMIT_COMPLAIN_URL = HOST + "api/consumer/complain/";//提交投诉
	public static final String GET_HOTSEARCH_URL = HOST + "api/consumer/search/hotwords/?dealer=%s";//获取热门搜索
	/**
	 * Both values are inserted verbatim, so a product name containing spaces, '&' or '=' must be
	 * URL-encoded before formatting, or it will break the query.
	 */
	public static final String SEARCH_PRODUCT_URL = HOST + "api/consumer/find-products/?dealer=%s&name=%s";//搜索商品名称相关的搜索
	/**
	 * Takes four values in the order lon, lat, num, in_range; swapping longitude and latitude
	 * still gives a well-formed but different query.
	 */
	public static final String SEARCH_NEARBY_SHOP_URL = HOST + "api/consumer/find-dealers/?lon=%s&lat=%s&num=%s&in_range=%s";//根据经纬度搜索旁边店铺
	public static final String GET_SHOP_INFO_BY_URL = HOST + "api/consumer/get-dealer/?dealer=%s";//查询店铺信息
	
	public static final String LOGIN_URL = HOST + "api/consumer/login/";//登录
	
	public static final String GET_COUPPONS_URL = HOST + "api/consumer/my-coupons/v2/";//获取优惠卷
	
	public static final String CALCULATE_NEED_PAY_URL = HOST + "api/consumer/calc-order/";//计算需要支付的价格
	public static final String CREATE_ORDER_URL = HOST + "api/consumer/create-order/";//创建订单
	public static final String CANCEL_ORDER_URL = HOST + "api/consumer/cancel-order/?order=%s";//取消订单
	public static final String RECEIVE_ORDER_URL = HOST + "api/consumer/receive-order/?order=%s";//确认收货
	public static final String COMMENT_URL = HOST + "api/consumer/order-comment/";//点评
	
	public static final String WXPAY_RESULT_URL = HOST + "api/consumer/pay-result-wxpay/";//微信支付返回结果
	public static final String ALIPAY_RESULT_URL = HOST + "api/consumer/pay-result-alipay/";//支付宝支付返回结果
	
	public static final String GET_USER_BASE_INFO_URL = HOST + "api/consumer/get-custom-info/";//获取客户基本信息
	public static final String GET_MY_COUPONS_URL = HOST + "api/consumer/coupon/list/v2/";//获取个人优惠券
	public static final String ADD_COUPONS_URL = HOST + "api/consumer/coupon/add/";//添加优惠劵
	public static final String WEBVIEW_COUPON_RULE_URL = HOST + "api/consumer/coupon/rules/";//   加载优惠券规则的webview
	public static final String GET_MY_ORDERS_URL = HOST + "api/consumer/my-orders/?sinceId=%s";//获取个人订单
	public static final String GET_ORDER_BY_ID = HOST + "api/consumer/get-order/?order=%s";//单个订单信息获取
	
	public static final String GET_PHONE_VERIFY = HOST + "api/consumer/verify-phone/?phone=%s";//获取短信验证码
	public static final String GET_CVS_URL = HOST + "api/consumer/get-fav-dealers/";//获取收藏&关注的店铺
	public static final String ADD_FAV_DEALER_URL = HOST + "api/consumer/add-fav-dealer/";//添加关注&收藏
	public static final String DEL_FAV_DEALER_URL = HOST + "api/consumer/del-fav-dealer/";//删除关注&收藏
	
	public static final String GET_DELIVERYADDRESS_URL = HOST + "api/consumer/recipient/list/";//获取收货地址信息
	public static final String ADD_ADDRESS_URL = HOST + "api/consumer/recipient/add/";//添加收货地址
	public static final String EDIT_ADDRESS_URL = HOST + "api/consumer/recipient/edit/";//修改收货地址
	public static final String DELETE_ADDRESS_URL = HOST + "api/consumer/recipient/del/";//删除收货地址
	
	public static final String GET_PRE_ORDER_LIST_URL = HOST + "api/consumer/preorder-goods/list/?dealer=%s";//获取预售商品列表
	public static final String GET_PRE_ORDER_DETAIL_URL = HOST + "api/consumer/preorder-goods/detail/?id=%s";//获取预售商品详情
	/**
	 * One of only two paths here that does not start with api/, the other being WEB_SOCKET.
	 */
	public static final String PRICE_TO_SHARE = HOST + "wx/depart/?consumer_id=%s";//拼团分享的连接
	
	public static final String GET_SHOP_HOME_INFO_URL = HOST + "api/consumer/dealer/home/?dealer=%s";//获取店铺相关信息
	public static final String GET_EVENTS_LIST_URL = HOST + "api/consumer/events/?dealer=%s";//获取活动列表
	public static final String GET_EVENT_DETAIL_URL = HOST + "api/consumer/get-event/?eid=%s";//获取活动详情
	public static final String GET_CATEGORIES_LIST_URL = HOST + "api/consumer/list-categories/";//获取分类列表
	public static final String GET_CATEGORIES_BY_ID_URL = HOST + "api/consumer/list-dealer-categories/?dealer=%s";//获取商店的分类列表
	public static final String GET_PRODUCTS_LIST_URL = HOST + "api/consumer/list-products/?dealer=%s&category=%s";//获取商品列表
	/**
	 * Three placeholders, filled in order: dealer, category, then sub_category.
	 */
	public static final String GET_SON_CATEGORY_PRODUCT_URL = HOST + "api/consumer/list-products-sec/?dealer=%s&category=%s&sub_category=%s";//获取子分类下的商品列表
}
