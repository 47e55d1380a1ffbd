/*
 * Stores analytics events for one app key as a single delimited string in SharedPreferences and
 * uploads them in batches on a background schedule. The constructor opens the preferences, starts
 * a repeating timer and restores today's upload count. Each timer tick checks whether this app's
 * package is in the foreground, updates the session end, and calls send. send loads the stored
 * events on a single-thread executor, builds a payload with sendData, posts it through requestAPI
 * and, on success, removes the uploaded events. The stored string, todayTotal and the static
 * executors are shared by the timer, upload and caller threads.
 */
package com.zhuge.analysis.util_svs;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.zhuge.analysis.stat.ZhugeConfig;
import com.zhuge.analysis.stat.ZhugeSDK;
import com.zhuge.analysis.sys_svs.ActivityServicesUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.zip.Deflater;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventStore {

    /**
     * Preference key holding every stored event as JSON text, joined by DELIMITER.
     */
    private static final String EVENT_KEY = "events";
    /**
     * Preference key for "millis|count": the time of the last stop and how many events had been
     * uploaded by then.
     */
    private static final String TOTALDAY_KEY = "total";
    /**
     * Separator between serialized events; reading splits on it, so any JSON text containing it is
     * cut into pieces that eventsList then drops as unparseable.
     */
    private static final String DELIMITER = "===";
    /**
     * Set to the current time in milliseconds each time sendData builds a payload.
     */
    private long now_t = -100;

    private SharedPreferences getZhugeSettings() {
        return zhugeSettings;
    }

    private SharedPreferences zhugeSettings;
    /**
     * Static, so the first timer tick of any instance creates it and every instance reuses it.
     */
    private static ActivityServicesUtils activityServicesUtils = null;

    /**
     * Compared with the daily upload limit in send and raised by the batch size after each
     * successful upload.
     */
    private int todayTotal = 0;  //当天上传的记录
    /**
     * Handle for the repeating tick, cancelled by stopTimeService.
     */
    private ScheduledFuture timerFuture;

    /**
     * Runs both the repeating tick and the delayed stop that follows the end of a session.
     */
    public ScheduledExecutorService timerService_;
    private Context mContext = null;

    /**
     * pf is both the preferences file name and the app key that sendData compares with the
     * configured key; the timer starts before todayTotal is restored.
     */
    public EventStore(Context context, String pf) {
        PF_KEY = pf;
        mContext = context;
        zhugeSettings = context.getSharedPreferences(PF_KEY, 0);

        startUploadService(context);
        String todayInfo = getZhugeSettings().getString(TOTALDAY_KEY, "");
        if ("".equals(todayInfo)) {
            todayTotal = 0;
        } else {
            // The first part is the saved time in milliseconds and the second is the saved count.
            String[] tiInfo = todayInfo.split("\\|");
            // Dividing by 86400000 gives whole UTC days since the epoch, e.g. saved "1000|50" (day
            // 0) read at 90000000 ms (day 1) gives 1 - 0 > 0, so the count resets to 0.
            if (System.currentTimeMillis() / 86400000 - Long.parseLong(tiInfo[0]) / 86400000 > 0) {
                todayTotal = 0;
            } else {
                // Same UTC day, so the saved count still applies to the daily limit.
                todayTotal = Integer.parseInt(tiInfo[1]);
            }
        }
    }

    private String PF_KEY;  // appKey
    private static ExecutorService executor_;
    private static ExecutorService debugExecutor;

    /**
     * One shared worker means uploads queued by send run one at a time, in submission order.
     */
    private synchronized void ensureExecutor() {
        if (executor_ == null) {
            executor_ = Executors.newSingleThreadExecutor();
        }
    }

    /**
     * Cached pool, so immediate uploads can run in parallel and do not queue behind batched
     * uploads.
     */
    private synchronized void ensureDebugExecutor() {
        if (debugExecutor == null) {
            debugExecutor = Executors.newCachedThreadPool();
        }
    }

    /**
     * The first tick runs one getPeriodTime (seconds) after scheduling. With fixed delay, the next
     * tick starts one period after the previous one ends, so the 20-second wait inside a tick
     * pushes later ticks back.
     */
    public synchronized void startUploadService(final Context context) {
        if (timerService_ == null) {
            timerService_ = Executors.newSingleThreadScheduledExecutor();
        }
        timerFuture = timerService_.scheduleWithFixedDelay(new Runnable() {

            @Override
            public void run() {
                if (activityServicesUtils == null) {
                    activityServicesUtils = new ActivityServicesUtils(context);
                }

                String presentPackage = activityServicesUtils.getForegroundPackage();
                // Substring test: the foreground package name only has to contain this app's
                // package name.
                if (!presentPackage.contains(context.getPackageName())) {
                    try {
                        ZhugeSDK.getInstance().getConfig().debug("会话暂停");
                        ZhugeSDK.getInstance().updateSessionEnd();
                        // The app is in the background; wait before deciding whether the session
                        // really ended.
                        Thread.sleep(20000);//20s

                        presentPackage = activityServicesUtils.getForegroundPackage();
                        if (!presentPackage.contains(context.getPackageName())) {
                            // Still in the background after the wait: close the session, flush all
                            // stored events whatever their count, then stop the timer.
                            ZhugeSDK.getInstance().getConfig().completeLastSession(context);
                            send(true);
                            ZhugeSDK.getInstance().getConfig().debug("会话结束");
                            // Runs on this scheduler one second later, after the current tick has
                            // returned.
                            timerService_.schedule(new Runnable() {
                                public void run() {
                                    stopTimeService();
                                }
                            }, 1, TimeUnit.SECONDS);

                        } else {
                            // Back in the foreground within the wait, so the session continues
                            // with a normal threshold-based send.
                            ZhugeSDK.getInstance().getConfig().debug("会话继续");
                            ZhugeSDK.getInstance().updateSessionEnd();
                            send(false);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // In the foreground: refresh the session end and upload only if the local
                    // threshold is reached.
                    ZhugeSDK.getInstance().updateSessionEnd();
                    send(false);
                }
            }

        }, ZhugeSDK.getInstance().getConfig().getPeriodTime(), ZhugeSDK.getInstance().getConfig().getPeriodTime(), TimeUnit.SECONDS);
    }

    public synchronized boolean stopTimeService() {
        try {
            // Saving "now|count" lets a later constructor restore the count for the same UTC day.
            getZhugeSettings().edit().putString(TOTALDAY_KEY, System.currentTimeMillis() + "|" + todayTotal).commit();
            // false lets a tick that is already running finish instead of being interrupted.
            timerFuture.cancel(false);
            timerService_.shutdown();
        } catch (Exception e) {
            ZhugeSDK.getInstance().getConfig().debug("线程池关闭失败");
        }
        return false;
    }

    /**
     * Rewrites the whole stored string: all events are parsed, the new one is appended and
     * everything is joined again. Synchronization keeps concurrent add and remove on this instance
     * from overwriting each other.
     */
    public synchronized void addEvent(ZGJSONObject event) {
        List<ZGJSONObject> events = eventsList().get(PF_KEY);
        if (events != null) {
            events.add(event);
            getZhugeSettings().edit().putString(EVENT_KEY, joinEvents(events, DELIMITER)).commit();
        }
    }

    /**
     * Reads the preferences fresh on each call and returns a map with exactly one entry, under
     * PF_KEY.
     */
    private Map<String, String[]> events() {
        SharedPreferences zhugeSettings = mContext.getSharedPreferences(PF_KEY, 0);

        String eventsStr = zhugeSettings.getString(EVENT_KEY, "");
        // Splitting "" would give one empty element, so an empty store maps to an empty array
        // instead.
        final String[] allEvents = (eventsStr.length() == 0) ? new String[0] : eventsStr.split(DELIMITER);
        Map<String, String[]> events = new Hashtable<String, String[]>(3);
        events.put(PF_KEY, allEvents);
        return events;
    }

    /**
     * Matching uses removeAll, so it depends on how ZGJSONObject defines equality. Storage is
     * rewritten only when at least one element was actually removed.
     */
    public synchronized void removeEvents(Collection<ZGJSONObject> events_remove) {
        if (events_remove != null && events_remove.size() > 0) {
            List<ZGJSONObject> events = eventsList().get(PF_KEY);
            if (events != null && events.removeAll(events_remove)) {
                getZhugeSettings().edit().putString(EVENT_KEY, joinEvents(events, DELIMITER)).commit();
                ZhugeSDK.getInstance().getConfig().debug("本地数据删除成功");
            }
        }
    }

    /**
     * Parses the stored string into events sorted by ascending "ts". Entries that fail to parse
     * are skipped, so they are also dropped the next time the list is written back.
     */
    public Map<String, List<ZGJSONObject>> eventsList() {
        Map<String, String[]> eventMap = events();
        Map<String, List<ZGJSONObject>> eventList = null;

        String[] storedEvents = eventMap.get(PF_KEY);

        if (storedEvents == null) {
            eventList = null;
        } else {
            List<ZGJSONObject> events = new ArrayList<ZGJSONObject>(storedEvents.length);
            for (String eventStr : storedEvents) {
                try {
                    ZGJSONObject event = new ZGJSONObject(eventStr);
                    events.add(event);
                } catch (JSONException e) {
                    // A malformed entry does not stop the rest from loading.
                    continue;
                }
            }

            Collections.sort(events, new Comparator<JSONObject>() {
                @Override
                public int compare(final JSONObject object1, final JSONObject object2) {
                    // Only the sign of the difference of the two "ts" values is kept. Events with
                    // no "ts" read as -1 and sort first.
                    Long delta = object1.optLong("ts", -1) - object2.optLong("ts", -1);
                    return Long.signum(delta);
                }
            });
            eventList = new Hashtable<String, List<ZGJSONObject>>(3);
            eventList.put(PF_KEY, events);
        }
        return eventList;
    }

    /**
     * Two overloads exist because a List<ZGJSONObject> is not a Collection<JSONObject>; both
     * convert each object with toString and join the results.
     */
    static String joinEvents(
            final Collection<JSONObject> values, final String separator) {
        final List<String> strings = new ArrayList<String>();
        for (JSONObject value : values) {
            strings.add(value.toString());
        }
        return join(strings, separator);
    }

    static String joinEvents(
            final List<ZGJSONObject> values, final String separator) {
        final List<String> strings = new ArrayList<String>();
        for (JSONObject value : values) {
            strings.add(value.toString());
        }
        return join(strings, separator);
    }

    /**
     * The separator goes only between items: ["a","b","c"] with "===" gives "a===b===c", and an
     * empty collection gives "".
     */
    static String join(final Collection<String> strings, final String separator) {
        StringBuilder buffer = new StringBuilder();

        int i = 0;
        for (String str : strings) {
            buffer.append(str);

            i++;
            if (i < strings.size()) {
                buffer.append(separator);
            }
        }
        String str = null;
        try {
            str = buffer.toString();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        return str;
    }

    /**
     * Only the events entry is removed; the saved daily count stays.
     */
    synchronized void clear() {
        SharedPreferences.Editor prefsEditor = getZhugeSettings().edit();
        prefsEditor.remove(EVENT_KEY);
        prefsEditor.commit();
    }

    public String getEventsString() {
        return getZhugeSettings().getString(EVENT_KEY, "");
    }

    /**
     * Queues one upload attempt and returns at once. It skips the upload when getNet is -100 or
     * todayTotal is above the daily limit; a count equal to the limit still uploads. flush sends
     * whatever is stored; otherwise upload waits for getLocalMax events.
     */
    public void send(final boolean flush) {
        try {
            ensureExecutor();
            executor_.submit(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (ZhugeSDK.getInstance().getConfig().getNet() == -100) {
                            ZhugeSDK.getInstance().getConfig().debug("网络状态不佳|" + ZhugeSDK
                                    .getInstance().getConfig().getNet());
                        } else {
                            final Map<String, List<ZGJSONObject>> events = eventsList();
                            List<ZGJSONObject> eventList = events.get(PF_KEY);
                            if (eventList == null) {
                                ZhugeSDK.getInstance().getConfig().debug("发送的应用出错");
                            } else {
                                if (eventList.size() > 0) {
                                    if (todayTotal > ZhugeSDK.getInstance().getConfig().getUpload_per_day()) {
                                        ZhugeSDK.getInstance().getConfig().debug("数据超过每日上传的限制：" + todayTotal);
                                    } else {
                                        // E.g. with a local max of 50, 49 stored events wait
                                        // unless flush is true, while 50 are sent.
                                        if (flush || (eventList.size() >= ZhugeSDK.getInstance().getConfig().getLocalMax())) {  //当切换前后台的时候传输数据
                                            JSONObject jsonObject = sendData(PF_KEY, eventList);
                                            if (jsonObject != null) {
                                                boolean sendStatus = requestAPI(jsonObject);
                                                if (sendStatus) {
                                                    ZhugeSDK.getInstance().getConfig().debug("上传数据成功");
                                                    // The whole batch size is added only after the
                                                    // server accepts it.
                                                    todayTotal += eventList.size();
                                                    // removeEvents re-reads storage, so events added by
                                                    // addEvent during the request survive.
                                                    removeEvents(eventList);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        ZhugeSDK.getInstance().getConfig().debug("发送数据线程出错");
                    }

                }
            });
        } catch (Exception e) {
            ZhugeSDK.getInstance().getConfig().debug("上传过程出错");
        }

    }

    /**
     * Builds the upload body from device and app fields plus a "data" array of the events. It
     * returns null when pfKey differs from the configured app key or when building fails.
     */
    private synchronized JSONObject sendData(String pfKey, List<ZGJSONObject> events) {
        JSONObject postData = null;
        try {
            postData = new JSONObject();
            ZhugeConfig tmpConfig = ZhugeSDK.getInstance().getConfig();
            if (pfKey.equals(tmpConfig.getAppkey())) {
                postData.put("sdkv", "v1.4.2"); // sdk版本(String)
                postData.put("sdk", "and"); // sdk标识(String)
                postData.put("did", tmpConfig.getDid()); // 设备唯一标识号
                postData.put("cn", tmpConfig.getChannel()); // 渠道号码
                postData.put("ak", tmpConfig.getAppkey()); // Appkey(String)
                postData.put("pid", android.os.Process.myPid() + "," + android.os.Process.myTid()); //pid和tid

                if (ZhugeSDK.getInstance().getConfig().isDebug()) {
                    postData.put("debug", 1);  //开发者模式
                }
                // The cuid comes from this instance's preferences and is left out when absent.
                String cuid = getZhugeSettings().getString("cuid", null);
                if (cuid != null) {
                    postData.put("cuid", cuid);
                }
                now_t = System.currentTimeMillis();
                //时间戳
                postData.put("ts", new DecimalFormat("0.000").format((double) now_t / 1000));
                postData.put("type", "statis");
                JSONArray jsonArray = new JSONArray();
                for (JSONObject zgjsonObject : events) {
                    jsonArray.put(zgjsonObject);
                }

                if (!PF_KEY.equals(tmpConfig.getAppkey())) {
                    // In this branch the batch is also deleted from storage, so it is not retried.
                    removeEvents(events);
                    ZhugeSDK.getInstance().getConfig().debug("要发送的不是本应用的数据");
                    postData = null;
                } else {
                    postData.put("data", jsonArray);
                }
            } else {
                ZhugeSDK.getInstance().getConfig().debug("发送的事件不属于本应用！");
                postData = null;
            }

        } catch (Exception e) {
            ZhugeSDK.getInstance().getConfig().debug("数据组装出错" + e.getMessage());
            postData = null;
        }
        return postData;
    }

    /**
     * Sends the payload as a form field: JSON text, then deflate, then Base64 without line breaks,
     * alongside the method name and compress=1. The result is true only for HTTP 200 with a JSON
     * body whose return_code is 0; optInt yields 0 when the field is missing. Any exception, such
     * as a timeout or a non-JSON body, gives false.
     */
    private boolean requestAPI(final JSONObject postData) {
        try {
            String path = "https://apipool.example/APIPOOL/";
            HttpClient client = new DefaultHttpClient();
            // HttpClient reads both timeout parameters as milliseconds.
            client.getParams().setParameter("http.connection.timeout", ZhugeSDK.getInstance().getConfig().getConnectTimeout());
            client.getParams().setParameter("http.socket.timeout", ZhugeSDK.getInstance().getConfig().getReadTimeout());

            HttpPost httpPost = new HttpPost(path);
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("method", "event_statis_srv.upload"));
            params.add(new BasicNameValuePair("compress", "1"));
            // Base64.DEFAULT wraps lines, so CR and LF are stripped to keep the value on one line.
            params.add(new BasicNameValuePair("event", Base64.encodeToString(compress(postData.toString().getBytes()), Base64.DEFAULT).replace("\r", "").replace("\n", "")));
            httpPost.setEntity(new UrlEncodedFormEntity(params, "utf-8"));

            HttpResponse response = client.execute(httpPost);

            if (200 == response.getStatusLine().getStatusCode()) {
                BufferedInputStream bis = new BufferedInputStream(response.getEntity().getContent());
                ByteArrayOutputStream baos = new ByteArrayOutputStream(1024);
                int data = -1;
                // Reads one byte at a time; the buffered stream keeps each read from going to the
                // socket.
                while ((data = bis.read()) != -1) {
                    baos.write(data);
                }
                JSONObject responseDict = new JSONObject(baos.toString("UTF-8"));
                boolean success = (responseDict.optInt("return_code") == 0);
                if (success) {
                    return true;
                } else {
                    ZhugeSDK.getInstance().getConfig().debug("请求服务器失败，服务器响应码" + responseDict.optInt("return_code"));
                    return false;
                }
            } else {
                return false;
            }

        } catch (Exception e) {
            ZhugeSDK.getInstance().getConfig().debug("连接服务器出错" + e);
            return false;
        }
    }

    /**
     * 返回压缩后的数据
     * @param data
     * @return byte[]
     */
    public byte[] compress(byte[] data) {
        // Produces zlib-wrapped output at the default level; if deflating throws, the input is
        // returned unchanged.
        byte[] output = new byte[0];

        Deflater compresser = new Deflater();

        compresser.reset();
        compresser.setInput(data);
        compresser.finish();
        ByteArrayOutputStream bos = new ByteArrayOutputStream(data.length);
        try {
            // A buffer one byte larger than the input; the loop keeps deflating until the
            // compressor reports it has finished.
            byte[] buf = new byte[data.length + 1];
            while (!compresser.finished()) {
                int i = compresser.deflate(buf);
                bos.write(buf, 0, i);
            }
            output = bos.toByteArray();
        } catch (Exception e) {
            output = data;
            e.printStackTrace();
        } finally {
            try {
                bos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Releases the compressor's native memory, which is not freed by garbage collection alone.
        compresser.end();
        return output;
    }

    /**
     * 立即发送数据
     */
    public void sendDataImmediately(final ZGJSONObject data) {
        // The event is sent alone and never stored, so it is neither retried nor counted in
        // todayTotal.
        final List<ZGJSONObject> eventList = new ArrayList<ZGJSONObject>(1);
        eventList.add(data);

        ensureDebugExecutor();
        debugExecutor.submit(new Runnable() {
            @Override
            public void run() {
                // sendData holds this instance's lock, so this may wait behind addEvent or
                // removeEvents; requestAPI then runs outside the lock.
                JSONObject jsonObject = sendData(PF_KEY, eventList);
                if (jsonObject != null) {
                    boolean sendStatus = requestAPI(jsonObject);
                    if (sendStatus) {
                        ZhugeSDK.getInstance().getConfig().debug("上传数据成功");
                    }
                }
            }
        });

    }

}
