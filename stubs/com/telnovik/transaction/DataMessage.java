package com.telnovik.transaction;

/**
 * Stand-in for the host client's data message: a marshalled message set on its way to the
 * server, with its priority, transmission flags and the sending session.
 */
public class DataMessage {
	private byte[] data = null;
	private byte priority = 0;
	private short flags = 0;
	private long sessionId = 0;

	public DataMessage(byte[] data, byte priority, short flags, long sessionId) {
		this.data = data;
		this.priority = priority;
		this.flags = flags;
		this.sessionId = sessionId;
	}

	public DataMessage(byte[] data, byte priority) {
		this(data, priority, (short) 0, 0);
	}

	public byte[] getData() {
		return data;
	}
}
