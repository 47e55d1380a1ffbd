/*
 * Sets up process-wide state in onCreate and then acts as a static registry: the application
 * context, the shared image options and the websocket, plus screens that register themselves
 * through the setters so other code can reach them. Every getter returns null until its setter or
 * onCreate has run. The good-list fragments sit in a list that can be replaced, even by null; add
 * and remove cope with a null list.
 */
package com.tordevik.youmiyou.buyer;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.tordevik.youmiyou.buyer.activity.MainActivity;
import com.tordevik.youmiyou.buyer.activity.RunningOrderActivity;
import com.tordevik.youmiyou.buyer.fragment.GoodListFragment;
import com.tordevik.youmiyou.buyer.fragment.LeftFragment;
import com.tordevik.youmiyou.buyer.fragment.MainFragment;
import com.tordevik.youmiyou.buyer.fragment.VoiceInputFragment;
import com.tordevik.youmiyou.buyer.websocket.AppWebSocket;

import java.util.ArrayList;
import java.util.List;

/**
 * The application: keeps the application context, the image display options, the websocket and
 * the screens that other parts of the app need to reach.
 */
public class YoumiyouApplication extends Application {

	/**
	 * Set from getApplicationContext rather than from an activity, so holding it statically keeps
	 * no screen alive.
	 */
	private static Context mContext;
	/**
	 * 图片显示配置：内存和磁盘缓存，加载中和失败时显示默认图
	 */
	public static DisplayImageOptions options;

	private static AppWebSocket appWebSocket;
	/**
	 * Each holds whatever instance was last passed to its setter; nothing here clears them.
	 */
	private static MainActivity mainActivity;
	private static MainFragment mainFragment;
	private static LeftFragment leftFragment;
	private static RunningOrderActivity runningOrderActivity;
	private static VoiceInputFragment voiceInputFragment;
	private static List<GoodListFragment> goodListFragments = new ArrayList<GoodListFragment>();
	/**
	 * Starts false on each process start, since it is kept only in memory.
	 */
	private static boolean redPacketIsClosed = false;

	@Override
	public void onCreate() {
		super.onCreate();
		mContext = getApplicationContext();

		// Loading, empty URI and failure all show the same default drawable; RGB_565 uses two
		// bytes per pixel instead of four, halving bitmap memory but dropping alpha.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.good_default)
				.showImageForEmptyUri(R.drawable.good_default)
				.showImageOnFail(R.drawable.good_default)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();

		// The websocket's Handler needs a Looper, so it is made here on the main thread; the
		// service only pings it. It connects now if a user is already logged in.
		AppWebSocket webSocket = new AppWebSocket();
		// Stored before connecting, so getAppWebSocket returns the instance even if initWebSocket
		// throws.
		setAppWebSocket(webSocket);
		// A failed connection is only logged, so application start-up still completes.
		try {
			webSocket.initWebSocket();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static Context getContext() {
		return mContext;
	}

	public static AppWebSocket getAppWebSocket() {
		return appWebSocket;
	}

	public static void setAppWebSocket(AppWebSocket webSocket) {
		appWebSocket = webSocket;
	}

	public static MainActivity getMainActivity() {
		return mainActivity;
	}

	public static void setMainActivity(MainActivity activity) {
		mainActivity = activity;
	}

	public static MainFragment getMainFragment() {
		return mainFragment;
	}

	public static void setMainFragment(MainFragment fragment) {
		mainFragment = fragment;
	}

	public static LeftFragment getLeftFragment() {
		return leftFragment;
	}

	public static void setLeftFragment(LeftFragment fragment) {
		leftFragment = fragment;
	}

	public static RunningOrderActivity getRunningOrderActivity() {
		return runningOrderActivity;
	}

	public static void setRunningOrderActivity(RunningOrderActivity activity) {
		runningOrderActivity = activity;
	}

	public static void setVoiceInputFragment(VoiceInputFragment fragment) {
		voiceInputFragment = fragment;
	}

	/**
	 * 当前打开的商品列表页面，null表示已清空
	 */
	public static List<GoodListFragment> getGoodListFragments() {
		return goodListFragments;
	}

	public static void setGoodListFragments(List<GoodListFragment> fragments) {
		goodListFragments = fragments;
	}

	/**
	 * Recreates the list if it was set to null and skips a fragment already present (contains uses
	 * equals), so a fragment added this way appears once.
	 */
	public static void addIntoGoodListFragments(GoodListFragment fragment) {
		if (goodListFragments == null) {
			goodListFragments = new ArrayList<GoodListFragment>();
		}
		if (!goodListFragments.contains(fragment)) {
			goodListFragments.add(fragment);
		}
	}

	/**
	 * With a null list or an absent fragment this does nothing.
	 */
	public static void removeGoodListFragments(GoodListFragment fragment) {
		if (goodListFragments != null) {
			goodListFragments.remove(fragment);
		}
	}

	public static boolean isRedPacketIsClosed() {
		return redPacketIsClosed;
	}

	public static void setRedPacketIsClosed(boolean closed) {
		redPacketIsClosed = closed;
	}
}
