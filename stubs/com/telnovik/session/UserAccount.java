package com.telnovik.session;

/**
 * Stand-in for the host client's user account, "user@host".
 */
public class UserAccount {
	private String accountId = null;

	public UserAccount(String accountId) {
		this.accountId = accountId;
	}

	public String getUser() {
		return accountId.substring(0, accountId.indexOf('@'));
	}

	public String getHost() {
		return accountId.substring(accountId.indexOf('@') + 1);
	}

	public String getAccountId() {
		return accountId;
	}

	public String toString() {
		return accountId;
	}
}
