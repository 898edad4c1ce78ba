package com.telnovik.session;

/**
 * Stand-in for the host client's account listener, told after each login.
 */
public interface UserAccountModelListener {

	public void connectionsChanged();
}
