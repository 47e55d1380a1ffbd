/*
 * Keeps a logged-in user's WebSocket connection open and turns pushed JSON messages into
 * status-bar notifications. initWebSocket signs and opens the connection. The connect callback
 * stores the socket, reconnects on close while a uid is saved, and passes every message with a
 * non-null type to notifyParse. toNotify picks a target screen by type; order and event types also
 * fetch data on the thread pool, and handler then updates RunningOrderCache or posts the event
 * notification. isConnecting and mWebSocket hold the connection state that initWebSocket, ping and
 * the connect callback read and set.
 */
package com.tordevik.youmiyou.buyer.websocket;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NotificationCompat;

import com.koushikdutta.async.callback.CompletedCallback;
import com.koushikdutta.async.http.AsyncHttpClient;
import com.koushikdutta.async.http.AsyncHttpGet;
import com.koushikdutta.async.http.WebSocket;
import com.tordevik.youmiyou.buyer.R;
import com.tordevik.youmiyou.buyer.YoumiyouApplication;
import com.tordevik.youmiyou.buyer.activity.ActWebViewActivity;
import com.tordevik.youmiyou.buyer.activity.FansDetailActivity;
import com.tordevik.youmiyou.buyer.activity.MainActivity;
import com.tordevik.youmiyou.buyer.activity.PreOrderDetailActivity;
import com.tordevik.youmiyou.buyer.activity.RunningOrderActivity;
import com.tordevik.youmiyou.buyer.activity.WithJsWebViewActivity;
import com.tordevik.youmiyou.buyer.cache.AppSharedPreference;
import com.tordevik.youmiyou.buyer.http.AppUrl;
import com.tordevik.youmiyou.buyer.cache.RunningOrderCache;
import com.tordevik.youmiyou.buyer.cache.ShopHistoryCache;
import com.tordevik.youmiyou.buyer.model.EventDetailModel;
import com.tordevik.youmiyou.buyer.model.NotifyModel;
import com.tordevik.youmiyou.buyer.model.OrderModel;
import com.tordevik.youmiyou.buyer.model.ShopHomeModel;
import com.tordevik.youmiyou.buyer.model.ShopModel;
import com.tordevik.youmiyou.buyer.runnable.GetEventDetailRunnable;
import com.tordevik.youmiyou.buyer.runnable.GetOrderByIdRunnable;
import com.tordevik.youmiyou.buyer.runnable.HandlerMessage;
import com.tordevik.youmiyou.buyer.util.DateTimeUtil;
import com.tordevik.youmiyou.buyer.util.Encryption;
import com.tordevik.youmiyou.buyer.util.JsonUtil;
import com.tordevik.youmiyou.buyer.util.SystemUtil;
import com.tordevik.youmiyou.buyer.util.ThreadPool;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * websocket客户端
 */
public class AppWebSocket {

    /**
     * 正在连接标志量
     */
    private boolean isConnecting = false;
    /**
     * A private message code for handler, used only by toNotify to move the cache update into
     * handleMessage.
     */
    private static final int UPDATE_RUNNING_CACHE_BY_ID = 10010;

    private AsyncHttpGet asyncHttpGet;
    /**
     * Set only after a successful connect and null before that, which ping treats the same as a
     * closed socket.
     */
    private WebSocket mWebSocket;

    /**
     * 初始化websocket
     */
    public void initWebSocket() {

        /**
         * 如果正在连接就不连
         */
        if(isConnecting) {
            return ;
        }

        /**
         * 如果还没有登录，也不连
         */
        if (AppSharedPreference.getInstance().getUid().length() <= 0) {
            return ;
        }
        // Set before the request and cleared in the connect callback, so calls from ping or the
        // close callback return at once while an attempt is pending.
        isConnecting = true;

        String url = AppUrl.WEB_SOCKET;

        asyncHttpGet = new AsyncHttpGet(url);//新建websocket

        /**
         * 设置Date请求头
         */
        String dateHeader = DateTimeUtil.getHttpDateHeader();
        asyncHttpGet.setHeader("Date", dateHeader);
        // The signature covers only the request path, because AppUrl.HOST is stripped from the
        // full URL before Encryption builds the header.
        String authorization = Encryption.getAuthorization(url.replace(AppUrl.HOST, ""));
        asyncHttpGet.setHeader("Authorization", authorization);//增加验证头
        asyncHttpGet.setHeader("X-UID", AppSharedPreference.getInstance().getUid());

        // Identifies device and build as IMEI + "/YCAA-" + version name.
        asyncHttpGet.setHeader("X-Client", SystemUtil.getIMEI() + "/YCAA-" + SystemUtil.getVersionName());

        // Uses the library's shared default client; the result arrives in the callback from
        // ymyWebSocketCallback, not here.
        AsyncHttpClient.getDefaultInstance().websocket(asyncHttpGet, "my-protocol", ymyWebSocketCallback());

    }

    /**
     * ping操作
     */
    public void ping() {

        // When logged out there is no ping and no reconnect.
        if(AppSharedPreference.getInstance().getUid().length() <= 0) {
            return ;
        }

        if(mWebSocket != null && mWebSocket.isOpen()) {
            // Sends the plain text "ping" as an ordinary text message.
            mWebSocket.send("ping");//直接发送
        } else {//原来的断了，需要重连
            // Also when never connected (a login after the start). A new request with fresh Date,
            // Authorization and X-UID headers, and isConnecting set.
            initWebSocket();
        }


    }

    /**
     * 创建一个WebSocket监听对象
     * @return
     */
    private AsyncHttpClient.WebSocketConnectCallback ymyWebSocketCallback() {
        return new AsyncHttpClient.WebSocketConnectCallback() {
            @Override
            public void onCompleted(final Exception ex, WebSocket webSocket) {

                // Cleared first so that a failed attempt does not block later calls; a failure is
                // only logged, and the retry waits for the next ping.
                isConnecting = false;

                if (ex != null) {
                    ex.printStackTrace();
                    return ;
                }

                mWebSocket = webSocket;

                // Reconnects from here only while a uid is still saved, so after logout the socket
                // stays closed.
                mWebSocket.setClosedCallback(new CompletedCallback() {
                    @Override
                    public void onCompleted(Exception e) {
                        if(AppSharedPreference.getInstance().getUid().length() > 0) {
                            initWebSocket();
                        }
                    }
                });

                mWebSocket.setStringCallback(new WebSocket.StringCallback() {
                    public void onStringAvailable(String s) {

                        try {

                            // Messages that are not JSON objects or that lack a type are dropped.
                            // Any exception from parsing or notifying is logged, and the socket
                            // keeps listening.
                            JSONObject jsonObject = new JSONObject(s);

                            if (!jsonObject.isNull("type")) {
                                notifyParse(jsonObject);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
            }
        };
    }

    /**
     * 解析来自websocket的通知
     * @param jsonObject
     */
    private void notifyParse(JSONObject jsonObject) throws JSONException {

        // The notification is posted before any screen refresh.
        NotifyModel notifyModel = NotifyModel.format(jsonObject);//格式化通知
        toNotify(notifyModel, YoumiyouApplication.getContext());

        /**
         * 如果当前在进行中订单页面，收到通知后就刷新订单
         */
        if(SystemUtil.getTopActivityName(YoumiyouApplication.getContext()).equals("MainActivity")) {//如果是在主界面

        } else if (SystemUtil.getTopActivityName(YoumiyouApplication.getContext()).equals("RunningOrderActivity")) {//在进行中订单

            // Only when RunningOrderActivity is on top does the open screen reload its order,
            // through the activity instance the application holds.
            YoumiyouApplication.getRunningOrderActivity().getOrderById();
        }
    }


    /**
     * 处理请求结果的Handler
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        // Built with the no-argument constructor, so it runs on the Looper of the thread that
        // constructed AppWebSocket, and that thread must have one.
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case UPDATE_RUNNING_CACHE_BY_ID:
                    if(msg != null) {
                        NotifyModel notifyModel = (NotifyModel) msg.obj;

                        /**
                         * 刷新正在运行订单的缓存，缓存中没有则请求该订单
                         */
                        if(!RunningOrderCache.updateOrderStatus(notifyModel.getRelated(), notifyModel.getType())) {
                            // A false result means the id was not in the cache; the fetched order
                            // then reaches the MSG_GET_ORDER_SUCCESS case below.
                            getOrderById(notifyModel.getRelated());
                        }
                    }

                    break;

                case HandlerMessage.MSG_GET_ORDER_SUCCESS://请求订单详情

                    if(msg.obj != null) {
                        JSONObject jsonObject = (JSONObject) msg.obj;

                        //如果请求成功
                        if(YoumiyouApplication.getContext() != null && JsonUtil.isRequestSuccess(YoumiyouApplication.getContext(), jsonObject)) {
                            try {
                                JSONObject mJsonData = jsonObject.getJSONObject("data");
                                OrderModel mOrderModel = OrderModel.format(mJsonData);
                                // This is where an order missing from the cache finally joins the
                                // running queue.
                                RunningOrderCache.addIntoRunningOrder(mOrderModel);//将新订单加入正在运行队列
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    }
                    break;

                case HandlerMessage.MSG_GET_EVENT_DETAIL_SUCCESS://请求事件详情

                    if(msg.obj != null) {
                        JSONObject jsonObject = (JSONObject) msg.obj;

                        //如果请求成功
                        if(YoumiyouApplication.getContext() != null && JsonUtil.isRequestSuccess(YoumiyouApplication.getContext(), jsonObject)) {
                            try {
                                JSONObject mJsonData = jsonObject.getJSONObject("data");
                                // Expects the event under data.event; a missing key throws
                                // JSONException, which is logged and posts nothing.
                                JSONObject mEvent = mJsonData.getJSONObject("event");
                                EventDetailModel model = EventDetailModel.format(mEvent);

                                // All three targets carry the current shop, so no notification
                                // is posted while none is chosen.
                                ShopHomeModel currentHome = ShopHistoryCache.getCurrentShop();
                                if (currentHome == null) {
                                    // This break leaves the outer switch on msg.what.
                                    break;
                                }
                                ShopModel currentShop = currentHome.getDealer();

                                Intent notifyIntent = new Intent();
                                // Event type picks the screen: 0 the plain activity page, 1 the JS
                                // web page with an is_cart_show flag, 2 pre-order detail with the
                                // shop passed as a Serializable.
                                switch (model.getType()) {

                                    case 0://活动网页
                                        notifyIntent = new Intent(YoumiyouApplication.getContext(), ActWebViewActivity.class);
                                        notifyIntent.putExtra("url", model.getUrl());
                                        notifyIntent.putExtra("title", "活动");
                                        notifyIntent.putExtra("dealer_id", currentShop.getId());
                                        break;
                                    case 1://带js交互的活动网页
                                        notifyIntent = new Intent(YoumiyouApplication.getContext(), WithJsWebViewActivity.class);
                                        notifyIntent.putExtra("url", model.getUrl());
                                        notifyIntent.putExtra("title", "活动");
                                        notifyIntent.putExtra("dealer_id", currentShop.getId());
                                        notifyIntent.putExtra("is_cart_show", model.getCart());
                                        break;
                                    case 2://预订单详情
                                        notifyIntent = new Intent(YoumiyouApplication.getContext(), PreOrderDetailActivity.class);

                                        Bundle bundle = new Bundle();
                                        bundle.putSerializable("current_shop", currentShop);
                                        bundle.putString("order_id", model.getId());
                                        notifyIntent.putExtras(bundle);
                                        break;
                                }
                                // The notification text is the event's note, not the push alert.
                                setPendingIntent(model.getNote(), YoumiyouApplication.getContext(), notifyIntent);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    break;
            }
        }
    };

    /**
     * 处理通知
     * @param model
     */
    private void toNotify(NotifyModel model, final Context context) {

        Intent notifyIntent = new Intent();

        int type = model.getType();

        switch (type) {

            /**
             * 订单类通知：刷新缓存并跳转到订单详情页面
             */
            case 100:
            case 101:
            case 102:
            case 103:
            case 106:

                // The cache update is posted to handler, so RunningOrderCache changes on the
                // handler's thread, while the notification below is posted at once.
                handler.obtainMessage(UPDATE_RUNNING_CACHE_BY_ID, model).sendToTarget();
                notifyIntent = new Intent(context, RunningOrderActivity.class);
                notifyIntent.putExtra("order_id", model.getRelated());
                notifyIntent.putExtra("is_from_notify", true);

                setPendingIntent(model.getAlert(), context, notifyIntent);
                break;

            // Types 104 and 105 open the main screen with no extras, like the default case.
            case 104:
            case 105:

                notifyIntent = new Intent(context, MainActivity.class);
                setPendingIntent(model.getAlert(), context, notifyIntent);
                break;

            /**
             * 活动类通知
             */
            case 300:
                // No notification yet: handler posts it once the event detail arrives.
                getEventDetail(model.getRelated());
                break;

            case 107://粉丝通知

                notifyIntent = new Intent(context, FansDetailActivity.class);
                notifyIntent.putExtra("is_from_notify", true);
                setPendingIntent(model.getAlert(), context, notifyIntent);
                break;
            /**
             * 给一个默认的PendingIntent
             */
            default:
                notifyIntent = new Intent(context, MainActivity.class);
                setPendingIntent(model.getAlert(), context, notifyIntent);
                break;
        }
    }

    /**
     * 设置通知
     * @param alert
     * @param context
     * @param notifyIntent
     */
    private void setPendingIntent(String alert, Context context, Intent notifyIntent) {
        // Request code 0 with FLAG_UPDATE_CURRENT: when an equal pending intent already exists,
        // its extras are replaced by this intent's.
        PendingIntent pendingintent = PendingIntent.getActivity(context, 0, notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(
                context).setSmallIcon(R.drawable.app_icon)// 设置状态栏内的小图标
                .setContentTitle(context.getResources().getString(R.string.app_name)).setContentText(alert);
        builder.setContentIntent(pendingintent);
        // A fixed id, so each new notification replaces the one shown before rather than stacking.
        int nId = 127;
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = builder.getNotification();
        // Assigned, not OR-ed, so auto-cancel is the only flag set.
        notification.flags = Notification.FLAG_AUTO_CANCEL;// 点击后自动消失
        notification.defaults = Notification.DEFAULT_SOUND;
        // Green LED, 300 ms on and 1000 ms off.
        notification.ledARGB = 0xff00ff00;
        notification.ledOnMS = 300;
        notification.ledOffMS = 1000;
        nm.notify(nId, notification);
    }

    /**
     * 获取指定订单详情
     * @param orderId
     */
    public void getOrderById(String orderId) {
        // Runs on the shared thread pool with this class's handler, whose MSG_GET_ORDER_SUCCESS
        // case adds the fetched order to RunningOrderCache.
        GetOrderByIdRunnable getOrderByIdRunnable = new GetOrderByIdRunnable(orderId);
        getOrderByIdRunnable.setHandler(handler);
        ThreadPool.getInstance().runTask(getOrderByIdRunnable);
    }

    /**
     * 获取对应活动信息
     * @param eventId
     */
    public void getEventDetail(String eventId) {
        // Follows the same pattern as getOrderById; the MSG_GET_EVENT_DETAIL_SUCCESS case turns
        // the result into a notification.
        GetEventDetailRunnable getEventDetailRunnable = new GetEventDetailRunnable(eventId);
        getEventDetailRunnable.setHandler(handler);
        ThreadPool.getInstance().runTask(getEventDetailRunnable);
    }
}
