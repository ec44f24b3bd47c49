/*
 * One shared pool of 10 fixed worker threads, created lazily by double-checked locking on the
 * volatile instance field; the shown code never shuts it down.
 */
package com.pritevel.theme.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MyThreadPool {

	/**
	 * Single
	 */
	private static volatile MyThreadPool instance;

	/**
	 * 定长线程池
	 */
	public final ExecutorService fixedThreadPool;

	private MyThreadPool() {
		fixedThreadPool = Executors.newFixedThreadPool(10);
	}

	public static MyThreadPool getInstance() {
		if (instance == null) {
			synchronized (MyThreadPool.class) {
				if (instance == null) {
					instance = new MyThreadPool();
				}
			}
		}
		return instance;
	}
}
