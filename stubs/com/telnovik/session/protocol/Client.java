package com.telnovik.session.protocol;

/**
 * Stand-in for the host client's protocol client of a session; it knows the session's flags.
 */
public class Client {
	private int flags = 0;

	public Client(int flags) {
		this.flags = flags;
	}

	/**
	 * @return 0 encryption optional, 1 always encrypted.
	 */
	public int getFlags() {
		return flags;
	}
}
