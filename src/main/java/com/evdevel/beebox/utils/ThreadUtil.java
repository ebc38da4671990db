/*
 * Runs work on a shared pool of five threads. The ThreadCall variant then posts callBack to a
 * Handler created when the class loads, so callBack runs on that thread's Looper, normally the
 * main thread.
 */
package com.evdevel.beebox.utils;

import android.os.Handler;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 线程切换工具类池
 */
public class ThreadUtil {
	/**
	 * At most five tasks run at once, and extra tasks wait in the queue.
	 */
	public static ExecutorService	executorService	= Executors.newFixedThreadPool(5);
	public static Handler			handler			= new Handler();

	/**
	 * 线程切换工具 <br/>
	 * run() 方法切换到子线程执行<br/>
	 */
	public static void thread(final ThreadCall call) {
		executorService.execute(new Runnable() {
			@Override
			public void run() {
				// If run throws, callBack is never posted.
				call.run();
				handler.post(new Runnable() { // 切换到UI线程
					@Override
					public void run() {
						call.callBack();
					}
				});
			}
		});
	}
	
	
	public static void thread(final CallBack callback)
	{
		executorService.execute(new Runnable()
		{

			@Override
			public void run()
			{
				callback.run();
			}
			

		});
	}	

	/**
	 * 子线程回调线程之后回调到主线程
	 */
	public static interface ThreadCall {
		public void run();

		public void callBack();
	}
	
	/**
	 * 在线程池中执行耗时工作
	 */
	public static interface CallBack {
		public void run();
	}
}
