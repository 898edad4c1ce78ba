package com.telnovik.application;

import com.telnovik.message.data.MsgSet;
import com.telnovik.module.Capsule;
import com.telnovik.module.ModuleBoard;
import com.telnovik.security.BeeInputStream;
import com.telnovik.session.Manager;
import com.telnovik.session.Session;
import com.telnovik.session.UserAccountModel;
import com.telnovik.session.UserAccountModelListener;
import com.telnovik.transaction.DataMessage;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * Stand-in for the host client's dispatcher together with the mail server behind it: it carries
 * each DataMessage that a registered board queues on out to the session of its recipient, among
 * the accounts logged in here, and delivers it to the board of the same id. A letter for an account
 * not logged in here is kept until that account logs in.
 */
public class Dispatcher implements UserAccountModelListener {
	private static Dispatcher dispatcher = null;

	/**
	 * The letters kept, each with the board that sent it.
	 */
	private Vector kept = new Vector();

	private Dispatcher() {
		new UserAccountModel(0).addUserAccountModelListener(this);
	}

	public static synchronized Dispatcher getInstance() {
		if (dispatcher == null) dispatcher = new Dispatcher();
		return dispatcher;
	}

	public void registerBoard(final ModuleBoard board) {
		Thread relay = new Thread(new Runnable() {
			public void run() {
				try {
					while (true) carry(board, (DataMessage) board.out.take());
				} catch (InterruptedException e) {
				}
			}
		}, "relay " + board.getId());
		relay.setDaemon(true);
		relay.start();
	}

	/**
	 * The letter is read back from its bytes; one for an account that is not logged in here is
	 * kept. The manager is held, so that no login comes between the check and the keeping.
	 */
	private void carry(ModuleBoard board, DataMessage dm) {
		try {
			MsgSet set = new MsgSet(new BeeInputStream(new ByteArrayInputStream(dm.getData())));
			synchronized (Manager.getInstance()) {
				if (!hand(board, set)) kept.add(new Object[] {board, set});
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Hands the kept letters for the accounts now logged in to their boards.
	 */
	public void connectionsChanged() {
		synchronized (Manager.getInstance()) {
			for (int i = 0; i < kept.size(); i++) {
				Object[] letter = (Object[]) kept.elementAt(i);
				if (hand((ModuleBoard) letter[0], (MsgSet) letter[1])) kept.removeElementAt(i--);
			}
		}
	}

	/**
	 * @return false, when the recipient is not logged in here.
	 */
	private boolean hand(ModuleBoard board, MsgSet set) {
		Session session = Manager.getInstance().getSession(set.msgHeader.recvId + "@" + set.msgHeader.recvAddr);
		if (session != null) board.deliver(new Capsule(set, session.getSessionId()));
		return session != null;
	}
}
