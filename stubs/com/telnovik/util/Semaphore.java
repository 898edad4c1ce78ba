// Stand-in for the framework's semaphore: a counting semaphore waiting on its own monitor.
package com.telnovik.util;

/**
 * Counting semaphore, starting at 0. The waiting happens on this object, so a subclass may call
 * await and post from its own synchronized methods.
 */
public class Semaphore {
	private int count = 0;

	/**
	 * Waits until the count is above 0, then lowers it by one.
	 */
	public synchronized void await() throws InterruptedException {
		while(count == 0) {
			wait();
		}
		count--;
	}

	/**
	 * Raises the count by one and wakes the waiting threads.
	 */
	public synchronized void post() {
		count++;
		notifyAll();
	}
}
