package com.tordevik.youmiyou.buyer.runnable;

import android.os.Handler;

/**
 * Base of the background requests run by ThreadPool: doRun() does the work and reports to the
 * handler through obtainMessage.
 */
public abstract class BaseRunnable implements Runnable {

	private Handler mHandler;

	@Override
	public void run() {
		// run only delegates, so all work and reporting happen on the pool thread that runs this.
		doRun();
	}

	public abstract void doRun();

	/**
	 * Must be set before the runnable starts, or every result is silently dropped.
	 */
	public void setHandler(Handler handler) {
		this.mHandler = handler;
	}

	/**
	 * 发送消息给handler，没有handler时不做处理
	 */
	public void obtainMessage(int what) {
		if (mHandler != null) {
			// sendToTarget delivers on the handler's own thread, which lets doRun report to the UI
			// from a pool thread.
			mHandler.obtainMessage(what).sendToTarget();
		}
	}

	public void obtainMessage(int what, Object obj) {
		if (mHandler != null) {
			mHandler.obtainMessage(what, obj).sendToTarget();
		}
	}
}
