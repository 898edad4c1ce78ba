package com.telnovik.application;

import com.telnovik.message.data.MsgSet;
import com.telnovik.module.Capsule;
import com.telnovik.module.ModuleBoard;
import com.telnovik.security.BeeInputStream;
import com.telnovik.session.Manager;
import com.telnovik.session.Session;
import com.telnovik.transaction.DataMessage;

import java.io.ByteArrayInputStream;
import java.io.IOException;

/**
 * Stand-in for the host client's dispatcher together with the mail server behind it: it carries
 * each DataMessage that a registered board queues on out to the session of its recipient, among
 * the accounts logged in here, and delivers it to the board of the same id.
 */
public class Dispatcher {
	private static Dispatcher dispatcher = null;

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
	 * dropped.
	 */
	private void carry(ModuleBoard board, DataMessage dm) {
		try {
			MsgSet set = new MsgSet(new BeeInputStream(new ByteArrayInputStream(dm.getData())));
			String recipient = set.msgHeader.recvId + "@" + set.msgHeader.recvAddr;
			Session session = Manager.getInstance().getSession(recipient);

			if (session == null) {
				System.err.println("No session for " + recipient + ": letter dropped");
				return;
			}
			board.deliver(new Capsule(set, session.getSessionId()));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
