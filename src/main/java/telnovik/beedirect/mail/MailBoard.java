package telnovik.beedirect.mail;

import com.telnovik.Client;
import com.telnovik.message.data.MailMsgSet;
import com.telnovik.message.data.MsgSet;
import com.telnovik.module.Capsule;
import com.telnovik.module.ModuleBoard;
import com.telnovik.security.BeeInputStream;
import com.telnovik.security.BeeOutputStream;
import com.telnovik.session.Manager;
import com.telnovik.session.Session;
import com.telnovik.transaction.DataMessage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.Enumeration;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Provides incoming mail archiving and organizing functionality.
 */

public class MailBoard extends ModuleBoard {

    /**
     * Singleton board instance.
     */
    private static MailBoard 		board = null;

    /**
     * Archives for incoming and outgoing mail.
     */
    private Archive 			inbox = null;
    private Archive 			outbox = null;
    private Archive 			unsent = null;

    private MailBoard() {
	super((short) 10);
	inbox = new Archive();
	outbox = new Archive();
	unsent = new Archive();
	}

//################################################################################

	private synchronized void archive(Capsule cap) {

	// Archive the set.

	MsgSet set = cap.getMsgSet();
	Session session = Manager.getInstance().getSession(cap.getSessionId());

	// Capsules with no known session, or whose session lacks receive access, are dropped without
	// being archived.
	if (session == null || !session.hasRecvAccess())
		return;

	String accountId = session.getAccountId();

	try {

		File f = new File(Client.home + "beedirect" + File.separator + "mail" +
				  File.separator + accountId + File.separator);

		// On the first letter for an account, its folder is created and a line is appended to
		// mail.prop. For account "x", that line is "x@x". The account is then also registered with
		// the Mail window.
		if(!f.exists()) {
			f.mkdirs();

			String mailProps = System.getProperty("user.home") +
					   File.separator + "telnovik" +
					   File.separator + "beedirect" +
					   File.separator + "mail" +
					   File.separator + "mail.prop";

			OutputStreamWriter out = new FileWriter(mailProps, true);
			String ac = accountId + "@" + accountId + "\n";
			try { out.write(ac, 0, ac.length()); } finally { out.close(); }
			Mail.getInstance().setAccount(accountId);
		}

		// The inbox archive is loaded from the account folder before the new letter is appended to
		// it.
		inbox.load(Client.home + "beedirect" + File.separator + "mail" +
						File.separator + accountId + File.separator + "inbox");
		inbox.append(new Zip(set));
		// The notification runs only after the letter is stored, so a view it opens already shows
		// the new mail.
		notification(accountId, set.msgHeader.priority);
	} catch(IOException e) {
		e.printStackTrace();
	}
    }


    /**
     * Archiver method used to save outgoing mail into the outbox.
     *
     * @param set the mail message to archive.
     */
    public void archiveOut(MsgSet set) {

	// Archive the set.

	try {

		// The folder key is sendId@sendAddr. For example, sendId "x" and sendAddr "y" give "x@y",
		// and the mail.prop line "x@y@x@y".
		String accountId = set.msgHeader.sendId + "@" + set.msgHeader.sendAddr;
		File af = new File(Client.home + "beedirect" + File.separator + "mail" +
				  File.separator + accountId + File.separator);

		if(!af.exists()) {
			af.mkdirs();

			String mailProps = System.getProperty("user.home") +
					   File.separator + "telnovik" +
					   File.separator + "beedirect" +
					   File.separator + "mail" +
					   File.separator + "mail.prop";

			OutputStreamWriter out = new FileWriter(mailProps, true);
			String ac = accountId + "@" + accountId + "\n";
			try { out.write(ac, 0, ac.length()); } finally { out.close(); }
		}

		outbox.load(Client.home + "beedirect" + File.separator + "mail" +
						File.separator + accountId + File.separator + "outbox");

		outbox.append(new Zip(set));
	} catch(IOException e) {
		e.printStackTrace();
	}
    }

    /**
     * Saves a non-transmitted letter in the account's unsent box.
     *
     * @param set letter to save.
     */
    public void archiveUnsent(MsgSet set) {

	// Archive the set.

	try {
		String accountId = set.msgHeader.sendId + "@" +
				   set.msgHeader.sendAddr;
		File f = new File(Client.home + "beedirect" + File.separator + "mail" +
								   File.separator + accountId + File.separator);

		// If the account folder does not exist, we take care of the creation of it.

		if(!f.exists()) {
			f.mkdirs();

			String mailProps = System.getProperty("user.home") +
					   File.separator + "telnovik" +
					   File.separator + "beedirect" +
					   File.separator + "mail" +
					   File.separator + "mail.prop";

			OutputStreamWriter out = new FileWriter(mailProps, true);
			String ac = accountId + "@" + accountId + "\n";
			try { out.write(ac, 0, ac.length()); } finally { out.close(); }
		}

		// The unsent box is a zip archive, like the inbox and the outbox.
		unsent.load(Client.home + "beedirect" + File.separator + "mail" +
						File.separator + accountId + File.separator + "unsent");

		unsent.append(new Zip(set));
	} catch(IOException e) {
		e.printStackTrace();
	}
    }

    /**
     * Archives the incoming capsule.
     */
    protected void doIdentification(Capsule cap) {

	cap.getMsgSet();
	archive(cap);
    }

    /**
     * Provides the callers with the one and only instance.
     *
     * @return the singleton module board instance.
     */
    public static MailBoard getInstance() {

	if(board == null)	{
		board = new MailBoard();
    	}
	return(board);
    }

    /**
     * Pops up the MailView when mail received if user states so in preferences.
     *
     * @param account that has received mail.
     * @param importance level of the mail.  App will attempt to bring up
     * MailView only when the importance is 1.
     */
    private void notification(String account, byte importance) {
	if(MailPreferences.getInstance().getProperty("MAIL_PREFS_SHOW_IMPORTANT_MAIL",
						     "1").
	   equals("1")) {				// Default causes MailCenter to show.
		// The mail view opens only for importance 1, and only while the preference is "1", which
		// is also its default. The animation below depends on a separate preference.
		if(importance == 1) {
			Mail.getInstance().startup();
			Mail.getInstance().viewBox(account, "inbox");
		}
	}

	// Update notification.

	if(MailPreferences.getInstance().getProperty("MAIL_PREFS_SHOW_ANIMATION",
						     "1").
	   equals("1")) {
		MailNotifier.getInstance().notifyFor(account);
	}
    }

    /**
     * Sends each letter waiting in an unsent box whose sender account now has a session with send
     * access, and takes it out of that box.
     */
    public synchronized void scanUnsent() {
	File[] accounts = new File(Client.home + "beedirect" + File.separator + "mail").
				listFiles(new BMailFilenameFilter());

	for (int i = 0; accounts != null && i < accounts.length; i++) {
		File box = new File(accounts[i], "unsent");
		if (!box.isFile())
			continue;

		try {
			Vector sent = new Vector();
			ZipFile zip = new ZipFile(box);
			Enumeration entries = zip.entries();

			while (entries.hasMoreElements()) {
				ZipEntry entry = (ZipEntry) entries.nextElement();
				if (entry.getName().equals("dummy"))
					continue;

				MailMsgSet set = new MailMsgSet(new BeeInputStream(zip.getInputStream(entry)));
				Session session = Manager.getInstance().getSession(set.msgHeader.sendId + "@" +
										   set.msgHeader.sendAddr);
				if (session != null && session.hasSendAccess()) {
					// A letter that fails to go out stays in the box.
					if (sendCapsule(new Capsule(set, session.getSessionId())))
						sent.add(entry.getName());
				}
			}
			zip.close();

			unsent.load(box.getPath());
			for (int j = 0; j < sent.size(); j++)
				unsent.delete((String) sent.elementAt(j));
		} catch(IOException e) {
			e.printStackTrace();
		}
	}
    }

    /**
     * Marshals the capsule message, queues it for sending and archives it in the outbox.
     *
     * @param cap a capsule holding the mail that will be sent.
     * @return true once the letter is queued for sending, false when it could not be.
     */
    protected boolean sendCapsule(Capsule cap)	{
	MsgSet msgSet = cap.getMsgSet();
	long sessionId = cap.getSessionId();

	if (msgSet != null) {
		try {
			// A missing session fails here with an exception. The catch below then skips both
			// queuing and archiving, and the caller is told.
			com.telnovik.session.protocol.Client client =
	    	    	Manager.getInstance().getSession(sessionId).getClient();
			short flags = 0;

			// Flag bit 4 is set when the message definition requests encryption.
			if(msgSet.msgDef != null && msgSet.msgDef.encrypt == 1) {
				msgSet.msgHeader.flags |= 4;
			}

			// Case 1 also sets bit 4 and falls through to case 0, which copies the header flags.
			// Any other client flag value leaves the transmitted flags at 0.
			switch (client.getFlags()) {
				case 1:
					msgSet.msgHeader.flags |= 4;
				case 0:
					flags = msgSet.msgHeader.flags;
				default:
			}

			ByteArrayOutputStream arrayOut = new ByteArrayOutputStream();
			BeeOutputStream beeOut = new BeeOutputStream(arrayOut);

			msgSet.write(beeOut);
			arrayOut.close();
			beeOut.close();

			DataMessage dm =
	    	    	new DataMessage(arrayOut.toByteArray(),
				    	msgSet.msgHeader.priority,
				    	                flags,
				    	sessionId);
			super.out.put(dm);
			// The letter is archived in the outbox only after it has been queued.
			archiveOut(msgSet);
			return true;

		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	return false;
}
}
