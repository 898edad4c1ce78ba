package com.telnovik.session;

/**
 * Stand-in for the host client's session: one logged in account. Settings (system properties):
 * telnovik.session.flags, 0 encryption optional (default) or 1 always encrypted;
 * telnovik.session.receiveOnly, the accounts, separated by commas, that have no send access;
 * telnovik.session.hive, the hive address (default: this machine, localhost).
 */
public class Session {
	private long sessionId = 0;
	private String accountId = null;

	Session(long sessionId, String accountId) {
		this.sessionId = sessionId;
		this.accountId = accountId;
	}

	public long getSessionId() {
		return sessionId;
	}

	/**
	 * @return "user@host".
	 */
	public String getAccountId() {
		return accountId;
	}

	public boolean hasSendAccess() {
		String receiveOnly = "," + System.getProperty("telnovik.session.receiveOnly", "") + ",";
		return receiveOnly.indexOf("," + accountId + ",") < 0;
	}

	public boolean hasRecvAccess() {
		return true;
	}

	public int getFlags() {
		return Integer.getInteger("telnovik.session.flags", 0).intValue();
	}

	public com.telnovik.session.protocol.Client getClient() {
		return new com.telnovik.session.protocol.Client(getFlags());
	}

	public String getHiveAddress() {
		return System.getProperty("telnovik.session.hive", "localhost");
	}
}
