/*
 * A single shared executor is created when the class loads; callers get it through getInstance,
 * hand Runnables to runTask to run off the calling thread, and shutDown stops it for every caller.
 */
package com.tordevik.youmiyou.buyer.util;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 多线程处理类
 */
public class ThreadPool {
	
	private static ThreadPool instance = new ThreadPool();
	int poolSize = 5; // 核心池大小
	int maxPoolSize = 10; // 最大线程数
	long keepAliveTime = 10L;// 活跃时间
	ThreadPoolExecutor threadPool = null;
	/**
	 * The queue has no bound, so the executor never grows past the five core threads and further
	 * tasks wait here.
	 */
	final LinkedBlockingQueue<Runnable> queue = new LinkedBlockingQueue<Runnable>();
	
	private ThreadPool(){
		threadPool = new ThreadPoolExecutor(this.poolSize, this.maxPoolSize, this.keepAliveTime, 
				TimeUnit.SECONDS, queue);
	}
	
	public static ThreadPool getInstance(){
		return instance;
	}
	public void runTask(Runnable task){
		
		threadPool.execute(task);
		
	}
	public void shutDown(){
		threadPool.shutdown();
	}
}
