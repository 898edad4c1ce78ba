package com.telnovik.session;

import com.telnovik.gui.DefaultDisplayModel;

/**
 * Stand-in for the host client's account model: the accounts logged in here.
 */
public class UserAccountModel extends DefaultDisplayModel {

	public static final String ISCONNECTED_ACCOUNT = "connected";

	/**
	 * @param type which accounts are shown; the stand-in shows the accounts logged in.
	 */
	public UserAccountModel(int type) {
		super(Manager.getInstance().getConnected());
	}

	/**
	 * The listener is told after each login.
	 */
	public void addUserAccountModelListener(UserAccountModelListener listener) {
		Manager.getInstance().addUserAccountModelListener(listener);
	}
}
