/*
 * Turns an order response held in org.json objects into an OrderModel, a Serializable bean that
 * holds the order's scalar fields, share texts, dealer, product and coupon lists, and payment
 * parameters. format reads one response, and formatList applies format to each element of an
 * array, keeping array order. The order's own fields and its dealer, coupons and products come
 * from an inner "order" object when the response has a non-null one. The share, alp and wx keys
 * are always read from the outer object. A key is copied only when it is present and not JSON
 * null, so absent keys leave the field at its Java default.
 */
package com.tordevik.youmiyou.buyer.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderModel implements Serializable {

    /**
     * Fixed at 1. Changing it makes instances serialized under the old value fail to deserialize
     * with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;
    /**
     * Wrapper key. When the response holds a non-null "order" value, format reads the order's own
     * fields from it instead of from the top level.
     */
    private static final String ORDER = "order";
    private static final String ID = "id";
    private static final String HAS_COMMENT = "has_comment";
    private static final String NUMBER = "number";
    private static final String TYPE = "typ";
    private static final String CODE = "code";
    private static final String PAY_BY = "pay_by";
    private static final String PAY_BY_TEXT = "pay_by_text";
    private static final String STATUS = "status";
    private static final String PHONE = "phone";
    private static final String ADDRESS = "address";
    private static final String REJECT_REASON = "reject_reason";
    private static final String ADD_TIME = "add_time";
    private static final String DELIVER_TIME = "deliver_time";
    private static final String DEAL_TIME = "deal_time";
    private static final String CANCEL_TIME = "cancel_time";
    private static final String REJECT_TIME = "reject_time";
    /**
     * price_total is parsed as a double, but coupon_total is kept as the String that getString
     * returns, so callers must parse it before doing arithmetic.
     */
    private static final String PRICE_TOTAL = "price_total";
    private static final String COUPON_TOTAL = "coupon_total";
    private static final String BUYER_NAME = "buyer_name";
    private static final String DELIVERY_FEE = "delivery_fee";
    private static final String DEALER_NOTE = "dealer_note";
    private static final String COUNTDOWN = "countdown";
    private static final String ESTIMATE_NOTE = "estimated_note";
    /**
     * This has the same key text as SHARE_TITLE, but the two never clash. TITLE is looked up on
     * the order object, and SHARE_TITLE only inside the "share" object.
     */
    private static final String TITLE = "title";
    private static final String AUTO_CANCEL_NOTE = "auto_cancel_note";
    private static final String DEALER = "dealer";
    private static final String COUPONS = "coupons";
    private static final String PRODUCTS = "products";
    /**
     * ALP, WX and SHARE are looked up on the outer response even when an "order" wrapper exists.
     * Looking them up on the inner object would leave alp, wx and the share fields unset for
     * wrapped responses.
     */
    private static final String ALP = "alp";
    private static final String WX = "wx";
    private static final String BUYER_NOTE = "buyer_note";
    /**
     * The SHARE_* keys below are looked up only inside the "share" object, never on the order
     * itself.
     */
    private static final String SHARE = "share";
    private static final String SHARE_TITLE = "title";
    private static final String SHARE_TIME_LINE_TITLE = "share_timeline_title";
    private static final String SHARE_DESC = "desc";
    private static final String SHARE_IMG = "img";
    private static final String SHARE_URL = "url";

    /**
     * Each field below is filled from the key constant of matching meaning above. The share group
     * comes from the nested "share" object.
     */
    private String id;
    private String number;
    private int type;
    private String code;
    /**
     * Stays false when has_comment is absent or null, so a missing key reads the same as false.
     */
    private boolean hasComment;
    private int payBy;
    private String payByText;
    private int status;
    private String phone;
    private String address;
    private String rejectReason;
    /**
     * The time fields stay 0 when their key is absent or null, so after format a 0 cannot be told
     * apart from a missing timestamp.
     */
    private long addTime;
    private long deliverTime;
    private long dealTime;
    private long canceltime;
    private long rejectTime;
    /**
     * priceTotal and deliveryFee are doubles holding whatever getDouble returned, unlike the
     * String couponTotal.
     */
    private double priceTotal;
    private String couponTotal;
    private String buyerName;
    private double deliveryFee;
    private String dealerNote;
    private long countDown;
    private String estimatedNote;
    private String title;
    private String autoCancelNote;
    /**
     * Stays null unless the response carries a non-null "dealer" value, so callers must check it
     * before use.
     */
    private DealerModel dealer;
    /**
     * Both lists start empty, so getCoupons and getProducts return an empty list rather than null
     * when format sees no such key. A setter call with null would undo that.
     */
    private List<ProductModel> coupons = new ArrayList<ProductModel>();
    private List<ProductModel> products = new ArrayList<ProductModel>();
    private String alp;
    /**
     * Null unless the outer response has a non-null "wx" object.
     */
    private WeChatPayParamModel wx;
    private String buyerNote;

    /**
     * These fields are filled only from the outer "share" object and stay null for responses
     * without one.
     */
    private String shareTitle;
    private String shareTimelineTitle;
    private String shareDesc;
    private String shareImg;
    private String shareUrl;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public boolean isHasComment() {
        return hasComment;
    }

    public void setHasComment(boolean hasComment) {
        this.hasComment = hasComment;
    }

    public int getPayBy() {
        return payBy;
    }

    public void setPayBy(int payBy) {
        this.payBy = payBy;
    }

    public String getPayByText() {
        return payByText;
    }

    public void setPayByText(String payByText) {
        this.payByText = payByText;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getRejectReason() {
        return rejectReason;
    }

    public void setRejectReason(String rejectReason) {
        this.rejectReason = rejectReason;
    }

    public long getAddTime() {
        return addTime;
    }

    public void setAddTime(long addTime) {
        this.addTime = addTime;
    }

    public long getDeliverTime() {
        return deliverTime;
    }

    public void setDeliverTime(long deliverTime) {
        this.deliverTime = deliverTime;
    }

    public long getDealTime() {
        return dealTime;
    }

    public void setDealTime(long dealTime) {
        this.dealTime = dealTime;
    }

    public long getCanceltime() {
        return canceltime;
    }

    public void setCanceltime(long canceltime) {
        this.canceltime = canceltime;
    }

    public long getRejectTime() {
        return rejectTime;
    }

    public void setRejectTime(long rejectTime) {
        this.rejectTime = rejectTime;
    }

    public double getPriceTotal() {
        return priceTotal;
    }

    public void setPriceTotal(double priceTotal) {
        this.priceTotal = priceTotal;
    }

    public String getCouponTotal() {
        return couponTotal;
    }

    public void setCouponTotal(String couponTotal) {
        this.couponTotal = couponTotal;
    }

    public String getBuyerName() {
        return buyerName;
    }

    public void setBuyerName(String buyerName) {
        this.buyerName = buyerName;
    }

    public double getDeliveryFee() {
        return deliveryFee;
    }

    public void setDeliveryFee(double deliveryFee) {
        this.deliveryFee = deliveryFee;
    }

    public String getDealerNote() {
        return dealerNote;
    }

    public void setDealerNote(String dealerNote) {
        this.dealerNote = dealerNote;
    }

    public long getCountDown() {
        return countDown;
    }

    public void setCountDown(long countDown) {
        this.countDown = countDown;
    }

    public String getEstimatedNote() {
        return estimatedNote;
    }

    public void setEstimatedNote(String estimatedNote) {
        this.estimatedNote = estimatedNote;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAutoCancelNote() {
        return autoCancelNote;
    }

    public void setAutoCancelNote(String autoCancelNote) {
        this.autoCancelNote = autoCancelNote;
    }

    public DealerModel getDealer() {
        return dealer;
    }

    public void setDealer(DealerModel dealer) {
        this.dealer = dealer;
    }

    /**
     * Returns the list object held by this model itself, so changes made through it change the
     * model.
     */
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

    public String getAlp() {
        return alp;
    }

    public void setAlp(String alp) {
        this.alp = alp;
    }

    public WeChatPayParamModel getWx() {
        return wx;
    }

    public void setWx(WeChatPayParamModel wx) {
        this.wx = wx;
    }

    public String getBuyerNote() {
        return buyerNote;
    }

    public void setBuyerNote(String buyerNote) {
        this.buyerNote = buyerNote;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public String getShareTimelineTitle() {
        return shareTimelineTitle;
    }

    public void setShareTimelineTitle(String shareTimelineTitle) {
        this.shareTimelineTitle = shareTimelineTitle;
    }

    public String getShareDesc() {
        return shareDesc;
    }

    public void setShareDesc(String shareDesc) {
        this.shareDesc = shareDesc;
    }

    public String getShareImg() {
        return shareImg;
    }

    public void setShareImg(String shareImg) {
        this.shareImg = shareImg;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    /**
     * Builds one model per array element, in the same order, by calling format. An element that is
     * not a JSON object, or any JSONException from format, aborts the whole call with no partial
     * list. An empty array gives an empty list.
     */
    public static List<OrderModel> formatList(JSONArray lists) throws JSONException {
        List<OrderModel> models = new ArrayList<OrderModel>();
        for (int i = 0; i < lists.length(); i++) {
            OrderModel model = format(lists.getJSONObject(i));
            models.add(model);
        }
        return models;
    }

    /**
     * Never returns null. For {"order":{"id":"7","title":"A"},"share":{"title":"B"}} the result
     * has id "7", title "A" and shareTitle "B", while status stays 0 and coupons stays an empty
     * list.
     */
    public static OrderModel format(JSONObject json) throws JSONException {
        OrderModel model = new OrderModel();

        //non nested property
        JSONObject object = json;
        // isNull is true both for an absent key and for JSON null, so a response without the
        // wrapper is read at its top level. A non-null "order" that is not an object makes
        // getJSONObject throw.
        if (!object.isNull(ORDER)) {
            object = object.getJSONObject(ORDER);
        }
        // Each key below is copied only when present and non-null. A present value that getInt,
        // getLong, getDouble or getBoolean cannot convert makes that call throw JSONException,
        // which aborts the whole parse.
        if (!object.isNull(ID)) {
            model.setId(object.getString(ID));
        }
        if (!object.isNull(HAS_COMMENT)) {
            model.setHasComment(object.getBoolean(HAS_COMMENT));
        }
        if (!object.isNull(NUMBER)) {
            model.setNumber(object.getString(NUMBER));
        }
        if (!object.isNull(TYPE)) {
            model.setType(object.getInt(TYPE));
        }
        if (!object.isNull(CODE)) {
            model.setCode(object.getString(CODE));
        }
        if (!object.isNull(PAY_BY)) {
            model.setPayBy(object.getInt(PAY_BY));
        }
        if (!object.isNull(PAY_BY_TEXT)) {
            model.setPayByText(object.getString(PAY_BY_TEXT));
        }
        if (!object.isNull(STATUS)) {
            model.setStatus(object.getInt(STATUS));
        }
        if (!object.isNull(PHONE)) {
            model.setPhone(object.getString(PHONE));
        }
        if (!object.isNull(ADDRESS)) {
            model.setAddress(object.getString(ADDRESS));
        }
        if (!object.isNull(REJECT_REASON)) {
            model.setRejectReason(object.getString(REJECT_REASON));
        }
        if (!object.isNull(ADD_TIME)) {
            model.setAddTime(object.getLong(ADD_TIME));
        }
        if (!object.isNull(DELIVER_TIME)) {
            model.setDeliverTime(object.getLong(DELIVER_TIME));
        }
        if (!object.isNull(DEAL_TIME)) {
            model.setDealTime(object.getLong(DEAL_TIME));
        }
        if (!object.isNull(CANCEL_TIME)) {
            model.setCanceltime(object.getLong(CANCEL_TIME));
        }
        if (!object.isNull(REJECT_TIME)) {
            model.setRejectTime(object.getLong(REJECT_TIME));
        }
        if (!object.isNull(PRICE_TOTAL)) {
            model.setPriceTotal(object.getDouble(PRICE_TOTAL));
        }
        if (!object.isNull(COUPON_TOTAL)) {
            model.setCouponTotal(object.getString(COUPON_TOTAL));
        }
        if (!object.isNull(BUYER_NAME)) {
            model.setBuyerName(object.getString(BUYER_NAME));
        }
        if (!object.isNull(DELIVERY_FEE)) {
            model.setDeliveryFee(object.getDouble(DELIVERY_FEE));
        }
        if (!object.isNull(DEALER_NOTE)) {
            model.setDealerNote(object.getString(DEALER_NOTE));
        }
        if (!object.isNull(COUNTDOWN)) {
            model.setCountDown(object.getLong(COUNTDOWN));
        }
        if (!object.isNull(ESTIMATE_NOTE)) {
            model.setEstimatedNote(object.getString(ESTIMATE_NOTE));
        }
        if (!object.isNull(TITLE)) {
            model.setTitle(object.getString(TITLE));
        }
        if (!object.isNull(AUTO_CANCEL_NOTE)) {
            model.setAutoCancelNote(object.getString(AUTO_CANCEL_NOTE));
        }

        //Share Nested Property
        if (!json.isNull(SHARE)) {
            // A non-null "share" that is not an object makes getJSONObject throw. Each key inside
            // it is optional.
            JSONObject share = json.getJSONObject(SHARE);
            if (!share.isNull(SHARE_TITLE)) {
                model.setShareTitle(share.getString(SHARE_TITLE));
            }
            if (!share.isNull(SHARE_TIME_LINE_TITLE)) {
                model.setShareTimelineTitle(share.getString(SHARE_TIME_LINE_TITLE));
            }
            if (!share.isNull(SHARE_DESC)) {
                model.setShareDesc(share.getString(SHARE_DESC));
            }
            if (!share.isNull(SHARE_IMG)) {
                model.setShareImg(share.getString(SHARE_IMG));
            }
            if (!share.isNull(SHARE_URL)) {
                model.setShareUrl(share.getString(SHARE_URL));
            }
        }

        //Model Nested Property
        if (!object.isNull(BUYER_NOTE)) {
            // buyer_note is a plain string, read from the order object like the scalar fields
            // above.
            model.setBuyerNote(object.getString(BUYER_NOTE));
        }
        if (!object.isNull(DEALER)) {
            // The dealer value is passed to DealerModel.format, and any JSONException it throws
            // propagates out of this method.
            model.setDealer(DealerModel.format(object.getJSONObject(DEALER)));
        }
        if (!object.isNull(COUPONS)) {
            // Coupons are parsed with the same ProductModel.formatList as products, and they
            // replace the initial empty list.
            model.setCoupons(ProductModel.formatList(object.getJSONArray(COUPONS)));
        }
        if (!object.isNull(PRODUCTS)) {
            model.setProducts(ProductModel.formatList(object.getJSONArray(PRODUCTS)));
        }
        // alp is copied as a raw string from the outer response.
        if (!json.isNull(ALP)) {
            model.setAlp(json.getString(ALP));
        }
        if (!json.isNull(WX)) {
            model.setWx(WeChatPayParamModel.format(json.getJSONObject(WX)));
        }

        return model;
    }

}
