/*
 * Static helpers that report user actions to the ZhugeSDK singleton. Each event method builds a
 * fresh HashMap of labelled properties from a model or a channel string and sends it as one named
 * event. identify instead attaches the stored phone number and the device IMEI to the user. The
 * methods share no state, so they can be called in any order.
 */
package com.tordevik.youmiyou.buyer.util;

import android.content.Context;

import com.tordevik.youmiyou.buyer.cache.AppSharedPreference;
import com.tordevik.youmiyou.buyer.model.CategoriesModel;
import com.tordevik.youmiyou.buyer.model.CreateOrderModel;
import com.tordevik.youmiyou.buyer.model.EventItemModel;
import com.tordevik.youmiyou.buyer.model.ProductModel;
import com.zhuge.analysis.stat.ZhugeSDK;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 诸葛IO数据统计工具类
 *
 */
public class ZhugeUtil {
    /**
     * 用户身份标识
     *
     * @param context
     */
    public static void identify(Context context) {
        // Only the JSONObject puts can throw JSONException; on one, the identify call is skipped.
        try {
            AppSharedPreference preference = AppSharedPreference.getInstance();
            String phoneNum = preference.getPhoneNum();
            String imei = SystemUtil.getIMEI();
            // Users with no stored phone number are not identified.
            if (phoneNum.length() > 0) {
                JSONObject identify = new JSONObject();
                identify.put("mobile", phoneNum);
                identify.put("IMEI", imei);
                // The phone and IMEI travel in the properties object, not as the user id argument.
                ZhugeSDK.getInstance().identify(context, "", identify);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Banner点击
     *
     * @param model
     * @param context
     */
    public static void bannerClick(EventItemModel model, Context context) {
        HashMap<String, Object> mParams = new HashMap<String, Object>();
        mParams.put("Banner名称", model.getTitle());
        mParams.put("BannerID", model.getId());
        mParams.put("BannerType", model.getType());
        // The event name and the property keys are sent verbatim; changing any of these strings
        // reports a different event or property.
        ZhugeSDK.getInstance().onEvent(context, "Banner点击", mParams);
    }

    /**
     * 进入商品分类入口
     *
     * @param context
     * @param model
     */
    public static void categoryGateEvent(Context context, CategoriesModel model) {
        HashMap<String, Object> mParams = new HashMap<String, Object>();
        mParams.put("商品分类名称", model.getName());
        mParams.put("商品分类ID", model.getId());
        ZhugeSDK.getInstance().onEvent(context, "进入商品列表入口", mParams);
    }

    /**
     * 加入购物车事件(可能有多个入口)
     *
     * @param context
     * @param channel
     *            加入购物车的入口
     */
    public static void addIntoCartEvent(Context context, String channel, ProductModel model) {
        HashMap<String, Object> mParams = new HashMap<String, Object>();
        // channel names the screen the product was added from, since the same event has several
        // entry points.
        mParams.put("加入购物车界面", channel);
        mParams.put("商品名称", model.getName());
        mParams.put("商品ID", model.getId());
        ZhugeSDK.getInstance().onEvent(context, "加入购物车事件", mParams);
    }

    /**
     * 提交订单事件
     *
     * @param context
     * @param orderModel
     */
    public static void submitOrderEvent(Context context, CreateOrderModel orderModel) {
        HashMap<String, Object> mParams = new HashMap<String, Object>();
        // Only the payment method and the delivery address are reported; the order's other data is
        // not sent.
        mParams.put("支付方式", orderModel.getPay());
        mParams.put("送货地址", orderModel.getAddress());
        ZhugeSDK.getInstance().onEvent(context, "提交订单", mParams);
    }

    /**
     * 分享事件
     *
     * @param context
     * @param channel
     *            分享到
     */
    public static void shareEvent(Context context, String channel) {
        HashMap<String, Object> mParams = new HashMap<String, Object>();
        mParams.put("分享到", channel);
        // Uses the same "分享到" key as sharePreOrder; only the event name tells the two kinds of
        // share apart.
        ZhugeSDK.getInstance().onEvent(context, "分享事件", mParams);
    }

    /**
     * 分享预购
     *
     * @param context
     * @param channel
     *            分享到
     */
    public static void sharePreOrder(Context context, String channel) {
        HashMap<String, Object> mParams = new HashMap<String, Object>();
        mParams.put("分享到", channel);
        ZhugeSDK.getInstance().onEvent(context, "分享预购", mParams);
    }

}
