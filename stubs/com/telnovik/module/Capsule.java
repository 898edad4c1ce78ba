package com.telnovik.module;

import com.telnovik.message.data.MsgSet;

/**
 * Stand-in for the host client's capsule: a message set with the session it belongs to.
 */
public class Capsule {
	private MsgSet set = null;
	private long sessionId = 0;

	public Capsule(MsgSet set, long sessionId) {
		this.set = set;
		this.sessionId = sessionId;
	}

	public MsgSet getMsgSet() {
		return set;
	}

	public long getSessionId() {
		return sessionId;
	}
}
