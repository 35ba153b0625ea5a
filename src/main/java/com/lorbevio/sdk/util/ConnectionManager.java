package com.lorbevio.sdk.util;

import java.util.ArrayList;

/**
 * Queue for HttpConnection requests: at most MAX_CONNECTIONS run at the same time, each on its own
 * thread; the others wait in order until a running one calls didComplete.
 */
public class ConnectionManager {

	public static final int MAX_CONNECTIONS = 5;

	private static ConnectionManager instance;

	/**
	 * Both lists are guarded by this object's lock; push starts a runnable only while fewer than
	 * MAX_CONNECTIONS are active.
	 */
	private final ArrayList<Runnable> active = new ArrayList<Runnable>();
	private final ArrayList<Runnable> queue = new ArrayList<Runnable>();

	public static synchronized ConnectionManager getInstance() {
		if (instance == null) {
			instance = new ConnectionManager();
		}
		return instance;
	}

	public synchronized void push(Runnable runnable) {
		queue.add(runnable);
		if (active.size() < MAX_CONNECTIONS) {
			startNext();
		}
	}

	/**
	 * Each started runnable must call this once when it ends; otherwise its slot stays taken and
	 * queued runnables wait.
	 */
	public synchronized void didComplete(Runnable runnable) {
		active.remove(runnable);
		startNext();
	}

	private void startNext() {
		if (!queue.isEmpty()) {
			// FIFO: the oldest pushed runnable starts first.
			Runnable next = queue.remove(0);
			active.add(next);
			new Thread(next).start();
		}
	}
}
