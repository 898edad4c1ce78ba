package com.telnovik.module;

import com.telnovik.transaction.List;

/**
 * Stand-in for the host client's module board: the module's post box. Capsules delivered to it
 * are handed, one at a time on the board's own thread, to doIdentification; what the board sends
 * it queues on out, from where the Dispatcher carries it away.
 */
public abstract class ModuleBoard implements Runnable {

	/**
	 * Outgoing DataMessages.
	 */
	public List out = new List();

	private List in = new List();
	private short id = 0;
	private Thread thread = null;

	public ModuleBoard(short id) {
		this.id = id;
	}

	public short getId() {
		return id;
	}

	public void start() {
		if (thread == null) {
			thread = new Thread(this, "board " + id);
			thread.setDaemon(true);
			thread.start();
		}
	}

	/**
	 * Called by the Dispatcher for each letter for this board.
	 */
	public void deliver(Capsule cap) {
		in.add(cap);
	}

	public void run() {
		try {
			while (true) {
				Capsule cap = (Capsule) in.take();
				try {
					doIdentification(cap);
				} catch (RuntimeException e) {
					e.printStackTrace();
				}
			}
		} catch (InterruptedException e) {
		}
	}

	protected abstract void doIdentification(Capsule cap);
}
