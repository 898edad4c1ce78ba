/*
 * Builds the window for composing a letter: a toolbar of image buttons, a tabbed letter area, an
 * entity panel for the recipient and sender, and Send and Send Later buttons. Every button reports
 * to actionPerformed, which branches on the event source. Send resolves a sender account, gets
 * that account's session, builds a MsgHeader, fills the message through setData and hands it to
 * MailBoard as a Capsule; Send Later builds the same message and archives it as unsent. Tab
 * changes reach stateChanged, which enables the matching file button. The setVisible override
 * clears the letter and entity on every call, so forward and reply show the window before loading
 * content.
 */
package telnovik.beedirect.mail;

import com.telnovik.gui.FlipFlop;
import com.telnovik.gui.ImageButton;
import com.telnovik.gui.MessageDialog;
import com.telnovik.gui.OnlineHelp;
import com.telnovik.gui.OnlineHelpTextCreator;
import com.telnovik.gui.plaf.BLookAndFeel;
import com.telnovik.message.data.FieldData;
import com.telnovik.message.data.FieldDef;
import com.telnovik.message.data.MailMsgSet;
import com.telnovik.message.data.MsgHeader;
import com.telnovik.module.Capsule;
import com.telnovik.session.AccountSelector;
import com.telnovik.session.Manager;
import com.telnovik.session.Session;
import com.telnovik.session.UserAccount;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class LetterCreator extends JFrame
	implements ActionListener, ChangeListener, OnlineHelpTextCreator
{
	/**
	 * Zero-sized rigid areas made from this act as filler cells that take the spare width given by
	 * weightx 1.
	 */
	private final Dimension hpad = new Dimension(0,0);
	private ImageButton openImage = null;
	private ImageButton openAttach = null;
	private ImageButton openAddress = null;
	private ImageButton help = null;
	private ImageButton stop = null;
	private JButton send = null;
	private JButton sendLater = null;
	private Letter letter = null;
	private Entity entity = null;
	/**
	 * Static, so one dialog is shared by all instances; it is created on the first picture or
	 * attachment click and keeps the title of whichever button created it.
	 */
	private static FileDialog fileDialog = null; // the file dialog for opening pictures and attachments

	/**
	 * One GridBagConstraints object is reused for every cell, so each addComponent call takes
	 * whatever weights and insets were set just before it, and the order of these assignments
	 * decides the layout.
	 */
	public LetterCreator() {
		super();
		Container cp = getContentPane();

		GridBagLayout gridbag = new GridBagLayout();
		cp.setLayout(gridbag);
		cp.setBackground(BLookAndFeel.getGuiMedium());
		GridBagConstraints c = new GridBagConstraints();

		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		this.setSize(600, 700);
		setTitle(Mail.bundle.getString("LETTERCREATOR_TITLE"));
		setIconImage(Mail.getInstance().getImage("mail"));
		// Centres the window using the 600 by 700 size set above.
		setLocation(screen.width/2 - getSize().width/2, screen.height/2 - getSize().height/2);

		c.fill = GridBagConstraints.BOTH;
		c.anchor = GridBagConstraints.CENTER;
		c.weightx = 0;
		c.weighty = 0;

		// Create main panel and border
		JComponent mainPanel = new JPanel(gridbag);
		mainPanel.setBackground(BLookAndFeel.getGuiLight());
		mainPanel.setBorder(BorderFactory.createLineBorder(BLookAndFeel.getGuiDark()));

		// Create menu bar
		JPanel menuPanel = new JPanel(gridbag);

		openImage = makeTButton("open_picture", Mail.bundle.getString("LETTERCREATOR_OPEN_PICTURE"));
		openAttach = makeTButton("open_attachment", Mail.bundle.getString("LETTERCREATOR_ATTACH_MIME"));
		openAddress = makeTButton("addressbook", Mail.bundle.getString("LETTERCREATOR_ADDRESSBOOK"));
		// Both file buttons stay disabled until stateChanged sees the picture or attachment tab
		// selected.
		openImage.setEnabled(false);
		openAttach.setEnabled(false);
		help = makeTButton("help", Mail.bundle.getString("LETTERCREATOR_HELP"));
		stop = makeTButton("exit", Mail.bundle.getString("LETTERCREATOR_EXIT"));
		addComponent(menuPanel, openImage, gridbag, c, 0, 0, 1, 1);
		addComponent(menuPanel, openAttach, gridbag, c, 1, 0, 1, 1);
		addComponent(menuPanel, openAddress, gridbag, c, 2, 0, 1, 1);
		c.weightx = 1;
		// This filler has weightx 1 and the buttons around it have 0, so help and stop are pushed
		// to the right edge.
		addComponent(menuPanel, Box.createRigidArea(hpad), gridbag, c, 3, 0, 1, 1);
		c.weightx = 0;
		addComponent(menuPanel, help, gridbag, c, 4, 0, 1, 1);
		addComponent(menuPanel, stop, gridbag, c, 5, 0, 1, 1);
		FlipFlop menuFlop = new FlipFlop(menuPanel);
		c.weightx = 1;
		c.insets = new Insets(0,0,0,5);
		// The menu row sits at gridy 0 of the content pane; mainPanel goes to gridy 1 and alone
		// gets weighty 1.
		addComponent(cp, menuFlop, gridbag, c, 0, 0, 1, 1);

		// Create the letter area
		c.weighty = 1;
		c.insets = new Insets(5,5,0,5);
		letter = new Letter();
		// Registering here routes tab switches in the letter to stateChanged.
		letter.addChangeListener(this);
		addComponent(mainPanel, letter, gridbag, c, 0, 0, 1, 1);

		// Create the entity area
		c.weighty = 0;
		entity = new Entity();
		addComponent(mainPanel, entity, gridbag, c, 0, 1, 1, 1);

		// Create the send button
		JComponent sendPanel = new JPanel(gridbag);
		sendPanel.setOpaque(false);
		send = new JButton(Mail.bundle.getString("LETTERCREATOR_SEND"));
		send.setToolTipText(Mail.bundle.getString("LETTERCREATOR_SEND_TOOLTIP"));
		sendLater = new JButton(Mail.bundle.getString("LETTERCREATOR_SEND_LATER"));
		sendLater.setToolTipText(Mail.bundle.getString("LETTERCREATOR_SEND_LATER_TOOLTIP"));
		c.weighty = 0;
		// weightx is still 1 from the menu row, so this filler pushes send and sendLater to the
		// right.
		addComponent(sendPanel, Box.createRigidArea(hpad), gridbag, c, 0, 0, 1, 1);
		c.weightx = 0;
		c.insets = new Insets(0,5,0,0);
		addComponent(sendPanel, send, gridbag, c, 1, 0, 1, 1);
		addComponent(sendPanel, sendLater, gridbag, c, 2, 0, 1, 1);
		c.insets = new Insets(5,5,5,5);
		addComponent(mainPanel, sendPanel, gridbag, c, 0, 2, 1, 1);

		c.weightx = 1;
		c.weighty = 1;
		addComponent(cp, mainPanel, gridbag, c, 0, 1, 1, 1);

		send.addActionListener(this);
		sendLater.addActionListener(this);
		OnlineHelp.register(this);
		// The override of setVisible also clears the letter and entity here.
		setVisible(true);
	}

	/**
	 * The wait cursor is set first; branches that finish normally reach the reset at the end, and
	 * each early return resets it itself.
	 */
	public void actionPerformed(ActionEvent evt) {
		Object src = evt.getSource();
		// Read once before branching; Send and Send Later both refuse an empty user name.
		String recipient = entity.getUser();

		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		if (src == openImage) {
			if (fileDialog == null) fileDialog = new FileDialog(this, Mail.bundle.getString("LETTERCREATOR_OPEN_PICTURE"), FileDialog.LOAD);
			fileDialog.setVisible(true);
			String dir = fileDialog.getDirectory();
			String name = fileDialog.getFile();
			File fileimg = null;
			// Directory or file name is null when the dialog is cancelled, and nothing is added.
			if (dir != null && name != null) {
				fileimg = new File(dir + name);
				letter.setPicture(fileimg);
			}

		} else if (src == openAttach) {
			if (fileDialog == null) fileDialog = new FileDialog(this, Mail.bundle.getString("LETTERCREATOR_ATTACH_MIME"), FileDialog.LOAD);
			fileDialog.setVisible(true);
			String dir = fileDialog.getDirectory();
			String name = fileDialog.getFile();
			File fileMime = null;
			if (dir != null && name != null) {
				fileMime = new File(dir + name);
				letter.setAttachment(fileMime);
			}

		} else if (src == openAddress) {
			// A null entry means nothing was picked, and the entity keeps its current values.
			UserEntry ue = AddressBook.getInstance().getUserEntry();
			if (ue != null) entity.setUserEntry(ue);

		} else if (src == help) {
			OnlineHelp.showMe();

		} else if (src == stop) {
			// Hiding runs the override, which clears the draft.
			setVisible(false);

		} else if (src == send) {
			String sender = entity.getSender(); // the sender, if there is one stored in the entity.
			String domain = entity.getSendHost(); // domain is the address of the sender,

			if (recipient.length() > 0) {
				UserAccount ua = null;
				// With no sender stored in the entity, an AccountSelector picks one; here it must
				// connect, while the Send Later branch does not ask for that.
				if (sender == null) { // open a beeline dialog so we can select account to send from.
					AccountSelector as = new AccountSelector(Mail.bundle.getString("LETTERCREATOR_LOGIN_BEELINE_TITLE"), Mail.bundle.getString("LETTERCREATOR_LOGIN_BEELINE_BUTTON"), Mail.bundle.getString("LETTERCREATOR_LOGIN_BEELINE_TOOLTIP"));
					as.setParent(this);
					as.setMustConnect(true);
					ua = as.select();
					if (ua == null) { // cancel button
						setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
						return;
					}
					sender = ua.getUser();
					domain = ua.getHost();
				}
				Session session = Manager.getInstance().getSession(sender + "@" + domain);
				long sid = session.getSessionId();
				if (session.hasSendAccess()) {
					String recvdomain = entity.getHost();
					// Starts at 3; message encryption adds bit 4 and user encryption bit 8, so
					// both give 3|4|8 = 15.
					short options = 3;
					if (entity.needsMsgEncrypt()) options |= 4;
					if (entity.needsUsrEncrypt()) options |= 8;
					MsgHeader mh = new MsgHeader(entity.getUser(), recvdomain, sender, domain, entity.getPriority(), options);
					String hostType = entity.getHostType();
					mh.sendHiveAddr = session.getHiveAddress();

					// For domain-name hosts with a receiving domain, both address types become 2,
					// and the session's hive address is reused only if the sender domain starts
					// with that domain, e.g. "mail.b" starts with "mail"; with an empty receiving
					// domain the session's hive address is always used. Other host types keep the
					// receiving fields as MsgHeader set them.
					if (hostType.equals(Entity.DOMAIN_NAME)) {
						if (recvdomain.length() > 0) {
							if (domain.startsWith(recvdomain)) mh.recvHiveAddr = session.getHiveAddress();
							mh.recvAddrType = 2;
							mh.sendAddrType = 2;
						}
						else mh.recvHiveAddr = session.getHiveAddress();
					}
					MailMsgSet mms = new MailMsgSet(mh, entity.getSubject());
					// Runs after the header is built, adding the body, pictures and attachments to
					// the same message set.
					setData(mms);
					Mail.getInstance().setAccount(sender + "@" + domain);
					// A letter that could not be sent stays in the window, to be sent again or later.
					if (!MailBoard.getInstance().sendCapsule(new Capsule(mms, sid))) {
						MessageDialog.showDialog(0, 1, Mail.bundle.getString("ERROR_SENDMAIL_FAILED"));
						setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
						return;
					}
					if (Preferences.getInstance().confirmSendLetter())
						MessageDialog.showDialog(this, 1, 1, Mail.bundle.getString("INFO_SENDMAIL_OK"));

					// The recipient is saved to the address book; an empty receiving domain falls
					// back to the sender's domain.
					AddressBook.getInstance().addUserEntry(new UserEntry(entity.getUser(), entity.getHostType(), (recvdomain.length() > 0)?recvdomain:domain));
					// Reached only after a successful send; hiding clears the window.
					setVisible(false);
				} else {
					MessageDialog.showDialog(0, 1, Mail.bundle.getString("ERROR_NO_SEND_ACCESS"));
				}
			} else { // send button was clicked but there is no receiver specified.
				MessageDialog.showDialog(0, 1, Mail.bundle.getString("ERROR_FORGOT_ENTITY"));
			}
		} else if (src == sendLater) {
			String sender = entity.getSender(); // the sender, if there is one stored in the entity.
			String domain = entity.getSendHost(); // domain is the address of the sender,

			if (recipient.length() > 0) {
				UserAccount ua = null;
				if (sender == null) { // open a beeline dialog so we can select account to send from.
					AccountSelector as = new AccountSelector(Mail.bundle.getString("LETTERCREATOR_SENDLATER_BEELINE_TITLE"), Mail.bundle.getString("LETTERCREATOR_SENDLATER_BEELINE_BUTTON"), Mail.bundle.getString("LETTERCREATOR_SENDLATER_BEELINE_TOOLTIP"));
					as.setParent(this);
					ua = as.select();
					if (ua == null) { // cancel button
						setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
						return;
					}
					sender = ua.getUser();
					domain = ua.getHost();
				}
				String recvdomain = entity.getHost();
				short options = 3;
				if (entity.needsMsgEncrypt()) options |= 4;
				if (entity.needsUsrEncrypt()) options |= 8;
				MsgHeader mh = new MsgHeader(entity.getUser(), recvdomain, sender, domain, entity.getPriority(), options);
				MailMsgSet mms = new MailMsgSet(mh, entity.getSubject());
				setData(mms);
				Mail.getInstance().setAccount(sender + "@" + domain);
				// Send Later skips the session lookup and the send access check and archives the
				// message with no session id.
				MailBoard.getInstance().archiveUnsent(mms);
				setVisible(false);
			} else { // send later button was clicked but there is no receiver specified.
				MessageDialog.showDialog(0, 1, Mail.bundle.getString("ERROR_FORGOT_ENTITY"));
			}
		}
		setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}

	/**
	 * Overwrites only the grid position and size of the shared gbc; setConstraints stores a copy,
	 * so later changes to gbc do not move components already added.
	 */
	protected void addComponent(Container cp, Component c, GridBagLayout gbl, GridBagConstraints gbc, int x, int y, int width, int height) {
		gbc.gridx = x;
		gbc.gridy = y;
		gbc.gridwidth = width;
		gbc.gridheight = height;
		gbl.setConstraints(c, gbc);
		cp.add(c);
	}

	/**
	 * The window is shown first because setVisible clears the letter; the message is then loaded
	 * and the entity emptied, so a new recipient must be entered.
	 */
	public void forward(MailMsgSet mms) {
		setVisible(true);
		letter.setLetter(mms);
		entity.clear();
	}

  public String getHelpText() {
    return Mail.bundle.getString("HELP_BEEDIRECT_MAIL_LETTERCREATOR");
  }

	private ImageButton makeTButton(String str, String tip) {
		ImageButton ib = new ImageButton(Mail.getInstance().getImage(str));
		ib.setToolTipText(tip);
		ib.addActionListener(this);
		return ib;
	}

	/**
	 * Shows the window before loading, as forward does, then addresses the reply to the message's
	 * sender and domain with host type index 0.
	 */
	public void reply(MailMsgSet mms) {
		setVisible(true);
		letter.setLetter(mms);
		entity.setUser(mms.getSender());
		entity.setHost(mms.getDomain());
		entity.setHostType(0);
	}

	/**
	 * Always adds the text as a field, even when empty. Pictures go into one field of type 64 only
	 * if there is at least one. Attachments replace msgDef.fieldDef with an array of the same
	 * length in list order, e.g. two attachments give fieldDef[0] and fieldDef[1]; with none,
	 * fieldDef is left untouched.
	 */
	public void setData(MailMsgSet mms) {
		// Set the letter
		String str = letter.getText();
		FieldData fd = new FieldData(str);
		mms.msgData.addField(fd);

		// Set the images
		Vector pictures = letter.getPictures();
		int numPics = pictures.size();
		if (numPics > 0) {
			FieldData fdata = new FieldData();
			for (int i = 0; i < numPics; i++) fdata.addElement(pictures.elementAt(i));
			fdata.fldType = 64;
			mms.msgData.addField(fdata);
		}

		// set the MIME definitions
		Vector attachments = letter.getAttachments();
		int numMimedefs = attachments.size();
		if (numMimedefs > 0) {
			mms.msgDef.fieldDef = new FieldDef[numMimedefs];
			FieldDef fdef = null;
			for (int i = 0; i < numMimedefs; i++) {
				AttachmentItem itm = (AttachmentItem)attachments.elementAt(i);
				fdef = new FieldDef(itm.getMimeData(), itm.getMimeType(), itm.getFileName());
				mms.msgDef.fieldDef[i] = fdef;
			}
		}
	}

	/**
	 * Clears on both show and hide, so content must be loaded after calling this.
	 */
	public void setVisible(boolean flag) {
		super.setVisible(flag);
		letter.clear();
		entity.clear();
	}

	/**
	 * The selected tab's title is compared with bundle strings; a title matching none of them
	 * leaves both buttons as they were.
	 */
	public void stateChanged(ChangeEvent evt) {
		String str = letter.getTitleAt(letter.getSelectedIndex());
		if (str.equals(Mail.bundle.getString("MAIL_TAB_LETTER"))) {
			openImage.setEnabled(false);
			openAttach.setEnabled(false);
		} else if (str.equals(Mail.bundle.getString("MAIL_TAB_PICTURE"))) {
			openImage.setEnabled(true);
			openAttach.setEnabled(false);
		} else if (str.equals(Mail.bundle.getString("MAIL_TAB_ATTACHMENT"))) {
			openImage.setEnabled(false);
			openAttach.setEnabled(true);
		}
	}
}
