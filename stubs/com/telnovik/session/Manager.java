package com.telnovik.session;

import java.util.Vector;

/**
 * Stand-in for the host client's session manager: the accounts known here, and the sessions of
 * those logged in. A login always succeeds.
 */
public class Manager {
	private static Manager manager = null;

	private Vector accounts = new Vector();
	private Vector connected = new Vector();
	private Vector sessions = new Vector();
	private Vector listeners = new Vector();
	private long lastId = 0;

	public static synchronized Manager getInstance() {
		if (manager == null) manager = new Manager();
		return manager;
	}

	/**
	 * Makes an account, "user@host", known without logging it in.
	 */
	public synchronized UserAccount addAccount(String accountId) {
		for (int i = 0; i < accounts.size(); i++) {
			UserAccount account = (UserAccount) accounts.elementAt(i);
			if (account.getAccountId().equals(accountId)) return account;
		}
		UserAccount account = new UserAccount(accountId);
		accounts.add(account);
		return account;
	}

	public Vector getAccounts() {
		return accounts;
	}

	/**
	 * The accounts logged in, a live list.
	 */
	Vector getConnected() {
		return connected;
	}

	void addUserAccountModelListener(UserAccountModelListener listener) {
		listeners.add(listener);
	}

	/**
	 * Logs the account in, unless it is already, and tells the listeners.
	 */
	public Session login(String accountId) {
		Session session;
		synchronized (this) {
			session = getSession(accountId);
			if (session != null) return session;
			session = new Session(++lastId, accountId);
			sessions.add(session);
			connected.add(addAccount(accountId));
		}
		for (int i = 0; i < listeners.size(); i++) {
			((UserAccountModelListener) listeners.elementAt(i)).connectionsChanged();
		}
		return session;
	}

	public synchronized Session getSession(long sessionId) {
		for (int i = 0; i < sessions.size(); i++) {
			Session session = (Session) sessions.elementAt(i);
			if (session.getSessionId() == sessionId) return session;
		}
		return null;
	}

	/**
	 * @param accountId "user@host".
	 */
	public synchronized Session getSession(String accountId) {
		for (int i = 0; i < sessions.size(); i++) {
			Session session = (Session) sessions.elementAt(i);
			if (session.getAccountId().equals(accountId)) return session;
		}
		return null;
	}
}
