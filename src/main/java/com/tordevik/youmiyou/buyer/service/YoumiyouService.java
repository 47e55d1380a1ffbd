/*
 * A background service that keeps the app's WebSocket alive. On creation it starts a timer that
 * fires at once and then every 30 seconds. Each tick creates, initialises and stores a WebSocket
 * in YoumiyouApplication if none exists and a uid is saved; otherwise it pings the stored one.
 * Destroying the service cancels the timer, leaves the foreground state and broadcasts a destroy
 * action.
 */
package com.tordevik.youmiyou.buyer.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.tordevik.youmiyou.buyer.YoumiyouApplication;
import com.tordevik.youmiyou.buyer.cache.AppSharedPreference;
import com.tordevik.youmiyou.buyer.websocket.AppWebSocket;

import java.util.Timer;
import java.util.TimerTask;

public class YoumiyouService extends Service {

	/**
	 * This field is null whenever no timer runs. startTimerTask checks it so that only one timer
	 * exists per service instance.
	 */
	private Timer mTimer;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		startTimerTask();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, Service.START_REDELIVER_INTENT,
				startId);
	}

	@Override
	public void onDestroy() {
		// The timer started in onCreate ends with the service; a new onCreate starts another.
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
		stopForeground(true);
		Intent intent = new Intent("com.tordevik.youmiyou.buyer.destroy");
		sendBroadcast(intent);
		super.onDestroy();
	}

	private void startTimerTask() {
		if (null == mTimer) {
			TimerTask mTimerTask = new TimerTask() {

				@Override
				public void run() {
					try {
						// Any exception is caught here because a TimerTask that throws ends its
						// Timer thread, which would stop all later checks.
						if (YoumiyouApplication.getAppWebSocket() == null) {
							// A connection is only opened once a uid is stored. Until then each
							// tick does nothing.
							if (AppSharedPreference.getInstance().getUid()
									.length() > 0) {
								AppWebSocket appWebSocket = new AppWebSocket();
								appWebSocket.initWebSocket();
								YoumiyouApplication
										.setAppWebSocket(appWebSocket);
							}
						} else {
							YoumiyouApplication.getAppWebSocket().ping();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			};
			// scheduleAtFixedRate uses a 0 delay and a 30000 ms period, so the first check runs
			// right away on the timer's own thread.
			mTimer = new Timer();
			mTimer.scheduleAtFixedRate(mTimerTask, 0, 30 * 1000);// 定时检查WebSocket是否可用
		}
	}
}
