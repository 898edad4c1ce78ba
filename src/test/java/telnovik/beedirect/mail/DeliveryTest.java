/*
 * Drives the running mail module end to end through its Swing windows, with alice@hive and
 * bob@hive logged in once for the whole class. Letters are written with compose, sent with the
 * Send button, and confirmed by polling the zip archive of a box with subjects until the subject
 * shows up. UI state is read by reflection through field and changed on the event thread through
 * edt or onEdt. clickLater is used wherever a click opens a modal box, and message then waits for
 * that box, closes it and returns its text. All tests share one program and one mail folder, so
 * letters from earlier tests remain in the boxes; tests that change properties, preferences or
 * windows restore them in finally blocks.
 */
package telnovik.beedirect.mail;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static telnovik.beedirect.mail.Fixture.*;

import com.telnovik.beans.ButtonMapListener;
import com.telnovik.message.data.FieldData;
import com.telnovik.message.data.MailMsgSet;
import com.telnovik.message.data.MsgHeader;
import com.telnovik.module.Capsule;
import com.telnovik.session.Manager;
import com.telnovik.session.UserAccount;

import java.awt.FileDialog;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Two accounts logged in, alice@hive and bob@hive, sending each other letters through the host.
 */
class DeliveryTest {

	/**
	 * Static, so one folder serves every test of the class for the picture and attachment files
	 * they write.
	 */
	@TempDir
	static File files;

	@BeforeAll
	static void startWithTwoAccounts() throws Exception {
		// Runs once: start deletes the telnovik folder under user.home, creates the mail folder
		// and calls Client.main with both accounts.
		start(new String[] {"alice@hive", "bob@hive"});
	}

	/**
	 * Looks for the button in the main window whose tooltip or text is the bundle text for the
	 * key; button fails the test when none matches.
	 */
	private static AbstractButton mailButton(String tooltipKey) {
		return button(Mail.getInstance().getContentPane(), text(tooltipKey));
	}

	private static void chooseSender(LetterCreator creator, String account) throws Exception {
		edt(() -> {
			// Every item whose text equals the account is selected in turn, so the last match
			// wins; with no match the selection stays as it was.
			JComboBox senders = field(field(creator, "entity"), "comboSender");
			for (int i = 0; i < senders.getItemCount(); i++) {
				if (senders.getItemAt(i).toString().equals(account)) senders.setSelectedIndex(i);
			}
		});
	}

	private static void send(LetterCreator creator) throws Exception {
		// click waits for doClick on the event thread, so this returns once the send handler has
		// run, not once the letter is stored; callers wait for that with waitFor.
		click(button(creator.getContentPane(), text("LETTERCREATOR_SEND")));
	}

	/**
	 * Sends a letter from alice to bob and waits until it is in bob's inbox.
	 */
	private static void deliver(String subject, String body) throws Exception {
		// The sender is left as the combo shows it; only the recipient bob@hive, the subject and
		// the body are filled in.
		send(compose("bob", "hive", subject, body));
		// waitFor polls every 50 ms for up to 15 s, and an UncheckedIOException from subjects
		// while the archive is missing or unreadable counts as not there yet.
		waitFor(subject + " in bob's inbox", () -> subjects("bob@hive", "inbox").contains(subject));
	}

	private static List<String> shown(Organizer organizer) {
		Table table = field(organizer, "table");
		List<String> order = new ArrayList<>();
		// Column 0 holds the Content of each row, so the list comes out in display order and
		// reflects any sort applied.
		for (int i = 0; i < table.getRowCount(); i++) order.add(((Content) table.getValueAt(i, 0)).getSubject());
		return order;
	}

	private static Content row(Organizer organizer, String subject) {
		Table table = field(organizer, "table");
		for (int i = 0; i < table.getRowCount(); i++) {
			Content c = (Content) table.getValueAt(i, 0);
			if (c.getSubject().equals(subject)) return c;
		}
		return null;
	}

	private static File picture(String name, String format) throws Exception {
		File file = new File(files, name);
		// A blank 120 by 80 image in the given format; its file bytes are compared later with what
		// the received letter holds.
		ImageIO.write(new BufferedImage(120, 80, BufferedImage.TYPE_INT_RGB), format, file);
		return file;
	}

	/**
	 * The album's picture lies whole inside the album, near its centre.
	 */
	private static void assertPictureCentred(Letter letter) throws Exception {
		// Both rectangles are read in one event-thread call so that no layout runs between them;
		// the second is the mover's size placed at 0,0, the same coordinates as the child label's
		// bounds.
		Rectangle[] shown = onEdt(() -> {
			ImageMover mover = field(field(letter, "pictureAlbum"), "mover");
			return new Rectangle[] {((JLabel) field(mover, "view")).getBounds(), new Rectangle(mover.getSize())};
		});
		assertTrue(shown[1].contains(shown[0]), shown[0] + " inside " + shown[1]);
		// Placed once, centred in the album as it was then; a later layout may move the album a little.
		assertEquals(shown[1].getCenterX(), shown[0].getCenterX(), shown[1].width / 10.0);
		// The centres may differ by up to a tenth of the album's size, for example 30 pixels on a
		// 300-pixel-wide album.
		assertEquals(shown[1].getCenterY(), shown[0].getCenterY(), shown[1].height / 10.0);
	}

	private static File file(String name, String content) throws Exception {
		File file = new File(files, name);
		write(file, content);
		return file;
	}

	private static void press(JComponent component, int x, int y) throws Exception {
		edt(() -> {
			// dispatchEvent delivers pressed, released and clicked at once on the event thread, so
			// every mouse listener has run before press returns.
			component.dispatchEvent(new MouseEvent(component, MouseEvent.MOUSE_PRESSED, 0, 0, x, y, 1, false));
			component.dispatchEvent(new MouseEvent(component, MouseEvent.MOUSE_RELEASED, 0, 0, x, y, 1, false));
			component.dispatchEvent(new MouseEvent(component, MouseEvent.MOUSE_CLICKED, 0, 0, x, y, 1, false));
		});
	}

	private static JLabel notifier() {
		// Only showing JWindows are searched, so null means no incoming-mail notification is on
		// screen.
		for (Window w : Window.getWindows()) {
			if (w instanceof JWindow && w.isShowing()) {
				JLabel label = find((JWindow) w, JLabel.class, l -> "Incoming mail".equals(l.getToolTipText()));
				if (label != null) return label;
			}
		}
		return null;
	}

	@Test
	void desktopEntryFromTheDescriptorBringsTheMailWindowBackAfterExit() throws Exception {
		// The descriptor is made here only for its desk name and tooltip; the entry tested is the
		// button on the frame titled Desktop.
		MailDescriptor descriptor = new MailDescriptor();
		JFrame desktop = null;
		for (Window w : Window.getWindows()) {
			if (w instanceof JFrame && "Desktop".equals(((JFrame) w).getTitle())) desktop = (JFrame) w;
		}
		AbstractButton entry = button(desktop.getContentPane(), descriptor.getDeskName());
		assertEquals(descriptor.getToolTip(), entry.getToolTipText());
		assertEquals(32, entry.getIcon().getIconWidth());

		// Exit hides the mail window; clicking the desktop entry must show it again.
		click(mailButton("MANAGER_EXIT_TOOLTIP"));
		assertFalse(Mail.getInstance().isVisible());
		click(entry);
		assertTrue(Mail.getInstance().isVisible());
	}

	@Test
	void boardCarriesWhatItQueuesToEachRecipientsBoxAndMakesNoBoxForAStranger() throws Exception {
		// Each capsule carries the sender's session id; the header's first user and host are the
		// recipient and the second pair the sender, as the boxes checked below show.
		long alice = Manager.getInstance().getSession("alice@hive").getSessionId();
		long bob = Manager.getInstance().getSession("bob@hive").getSessionId();
		MailMsgSet lost = new MailMsgSet(new MsgHeader("nobody", "hive", "alice", "hive", (byte) 2, (short) 3), "lost");
		lost.msgData.addField(new FieldData("nobody reads this"));
		MailMsgSet queued = new MailMsgSet(new MsgHeader("bob", "hive", "alice", "hive", (byte) 2, (short) 3), "queued");
		queued.msgData.addField(new FieldData("queued body"));
		MailMsgSet back = new MailMsgSet(new MsgHeader("alice", "hive", "bob", "hive", (byte) 2, (short) 3), "back");
		back.msgData.addField(new FieldData("right back"));

		// Letters for two accounts right after each other: each must land in its own boxes.
		MailBoard.getInstance().sendCapsule(new Capsule(lost, alice));
		MailBoard.getInstance().sendCapsule(new Capsule(queued, alice));
		// bob's capsule follows alice's at once, so the board must keep the two senders' letters
		// apart.
		MailBoard.getInstance().sendCapsule(new Capsule(back, bob));
		// No session has id -1, so sendCapsule reports false for it.
		assertFalse(MailBoard.getInstance().sendCapsule(new Capsule(back, -1)), "a letter with no session");

		waitFor("the queued letter in bob's inbox", () -> subjects("bob@hive", "inbox").contains("queued"));
		waitFor("the letter back in alice's inbox", () -> subjects("alice@hive", "inbox").contains("back"));
		// The letter to nobody still lands in alice's outbox even though nobody has no account.
		waitFor("both letters in alice's outbox", () -> subjects("alice@hive", "outbox").containsAll(Arrays.asList("lost", "queued")));
		waitFor("the letter back in bob's outbox", () -> subjects("bob@hive", "outbox").contains("back"));
		assertFalse(subjects("alice@hive", "inbox").contains("queued") || subjects("bob@hive", "inbox").contains("back"));
		assertFalse(subjects("bob@hive", "outbox").contains("queued") || subjects("alice@hive", "outbox").contains("back"));
		// No folder is made under the mail folder for the unknown recipient.
		assertFalse(new File(MAIL, "nobody@hive").exists());
	}

	@Test
	void moduleTakesAccountsOnlyWhileRunningAndJoinsToViewABox() throws Exception {
		Mail mail = Mail.getInstance();
		UserEditor editor = field(center(), "editor");
		// After shutdown the state goes from 1 to 2 and the window hides; an account set then is
		// not added to the editor, so its index is -1.
		assertEquals(1, mail.module.state);
		assertTrue(editor.getIndexOf("alice@hive") >= 0 && editor.getIndexOf("bob@hive") >= 0);

		edt(mail::shutdown);
		assertEquals(2, mail.module.state);
		assertFalse(mail.isVisible());
		edt(() -> mail.setAccount("eve@hive"));
		assertEquals(-1, editor.getIndexOf("eve@hive"));

		// viewBox sets the state back to 1 and shows the window again.
		edt(() -> mail.viewBox("bob@hive", "inbox"));
		assertEquals(1, mail.module.state);
		assertTrue(mail.isVisible());
	}

	@Test
	void firstLetterForAnAccountGivesItAFolderALineAndATabAndHighPriorityOpensTheInbox() throws Exception {
		// Only the session manager learns of carol, so her folder, mail.prop line and tab must all
		// come from the first letter addressed to her.
		Manager.getInstance().login("carol@hive");
		assertFalse(new File(MAIL, "carol@hive").exists());
		// Taken before sending, to check below that the label of alice's outbox still reads outbox
		// after carol's inbox opens.
		Organizer outbox = view("alice@hive", "outbox");

		LetterCreator creator = compose("carol", "hive", "urgent", "come quickly");
		edt(() -> ((JComboBox) field(field(creator, "entity"), "comboPriority")).setSelectedItem(Entity.HIGH));
		// A large letter takes a while to write, so an inbox read before it is written misses it.
		byte[] noise = new byte[4 << 20];
		new Random(7).nextBytes(noise);
		File large = new File(files, "large.bin");
		Files.write(large.toPath(), noise);
		edt(() -> ((Letter) field(creator, "letter")).setAttachment(large));
		send(creator);

		waitFor("carol's inbox opened, listing the letter and showing its text", () -> {
			MailCenter center = center();
			int index = ((UserEditor) field(center, "editor")).getIndexOf("carol@hive");
			Organizer inbox = (Organizer) center.getSelectedComponent();
			// Carol's tab must exist, be selected, be titled with the [TO] text plus her account,
			// list the letter and show its body.
			return index >= 0 && center.getSelectedIndex() == index
				&& center.getTitleAt(index).equals(text("[TO]") + "carol@hive")
				&& shown(inbox).contains("urgent") && inbox.getMail().getText().equals("come quickly");
		});
		assertEquals("inbox", onEdt(() -> ((JLabel) field(center().getSelectedComponent(), "info")).getText()));
		assertEquals("outbox", onEdt(() -> ((JLabel) field(outbox, "info")).getText()));
		waitFor("urgent in carol's inbox", () -> subjects("carol@hive", "inbox").contains("urgent"));
		// mail.prop must gain a line with the account written twice around an @, ending in a
		// newline.
		assertTrue(new String(Files.readAllBytes(new File(MAIL, "mail.prop").toPath())).contains("carol@hive@carol@hive\n"));

		waitFor("the notifier", () -> notifier() != null);
		// Tab 0 is selected first, so pressing the notifier has to switch back to carol's tab, and
		// the press must also close the notifier.
		edt(() -> center().setSelectedIndex(0));
		press(notifier(), 1, 1);
		assertNull(notifier());
		assertEquals(text("[TO]") + "carol@hive", center().getTitleAt(center().getSelectedIndex()));
	}

	@Test
	void boxesListTheirLettersAndATabChangeSelectsTheBoxButton() throws Exception {
		deliver("boxes", "in a box");
		// The outbox is written separately from the inbox, so the test waits for both.
		waitFor("boxes in alice's outbox", () -> subjects("alice@hive", "outbox").contains("boxes"));
		String today = DateFormat.getDateInstance(DateFormat.MEDIUM).format(new Date());

		Organizer outbox = view("alice@hive", "outbox");
		Content sent = row(outbox, "boxes");
		// In alice's outbox the sender column shows bob, the other party, while bob's inbox shows
		// alice for the same letter.
		assertEquals("bob", sent.getSender());
		assertEquals(today, sent.getDate());
		assertTrue(Integer.parseInt(sent.getSize()) > 0);
		assertEquals("outbox", ((JLabel) field(outbox, "info")).getText());
		Table table = field(outbox, "table");
		MailModel model = (MailModel) table.getModel();
		Content first = (Content) table.getValueAt(0, 0);
		// The first row's letter is shown: the object in its first field's first element equals
		// the displayed text.
		assertEquals(model.getMail(first.message_ID).msgData.fieldData[0].elem[0].obj, outbox.getMail().getText());
		// The model's transferable for row 0 offers a file list holding exactly that row's file.
		assertEquals(Arrays.asList(first.getFile()), model.getTransferable(0).getTransferData(DataFlavor.javaFileListFlavor));

		Organizer inbox = view("bob@hive", "inbox");
		assertEquals("alice", row(inbox, "boxes").getSender());

		Organizer unsent = view("alice@hive", "unsent");
		assertEquals("unsent", ((JLabel) field(unsent, "info")).getText());
		// Viewing alice's unsent box titles her tab with the [FROM] text.
		assertEquals(text("[FROM]") + "alice@hive", center().getTitleAt(center().getSelectedIndex()));

		UserEditor editor = field(center(), "editor");
		// After switching to bob's tab only the inbox button is selected, and after switching to
		// alice's only the outbox button, even though her unsent box was viewed last.
		assertBoxSelectedAfter(() -> center().setSelectedIndex(editor.getIndexOf("bob@hive")), "inbox");
		assertBoxSelectedAfter(() -> center().setSelectedIndex(editor.getIndexOf("alice@hive")), "outbox");
	}

	/**
	 * After the tab change, only the button of box is selected.
	 */
	private static void assertBoxSelectedAfter(Runnable change, String box) throws Exception {
		edt(change);
		for (String name : new String[] {"inbox", "outbox", "unsent"}) {
			// For each of the three buttons, selected must be true only for the named box.
			assertEquals(name.equals(box), ((AbstractButton) field(Mail.getInstance(), name)).isSelected(), name);
		}
	}

	@Test
	void letterOpensWithItsTextPicturesAndAttachmentsAsSent() throws Exception {
		File gif = picture("one.gif", "gif");
		File jpeg = picture("two.jpg", "jpeg");
		File notes = file("notes.txt", "first attachment");
		File data = file("data.csv", "a;b;c\n1;2;3\n");
		LetterCreator creator = compose("bob", "hive", "album", "with pictures");
		edt(() -> {
			Letter letter = field(creator, "letter");
			letter.setPicture(gif);
			letter.setPicture(jpeg);
			letter.setAttachment(notes);
			letter.setAttachment(data);
		});
		// The album is checked in the letter window before sending as well as after receiving.
		assertPictureCentred(field(creator, "letter"));
		send(creator);
		waitFor("album in bob's inbox", () -> subjects("bob@hive", "inbox").contains("album"));

		Organizer inbox = view("bob@hive", "inbox");
		select(inbox, "album");
		Letter shown = inbox.getMail();
		assertEquals("alice", row(inbox, "album").getSender());
		assertEquals("with pictures", shown.getText());
		assertPictureCentred(shown);
		assertEquals(text("MAIL_TAB_PICTURE") + " 2", shown.getTitleAt(1));
		assertEquals(text("MAIL_TAB_ATTACHMENT") + " 2", shown.getTitleAt(2));

		Vector pictures = shown.getPictures();
		// The received picture bytes equal the file bytes, so pictures travel unchanged.
		assertArrayEquals(Files.readAllBytes(gif.toPath()), (byte[]) pictures.get(0));
		assertArrayEquals(Files.readAllBytes(jpeg.toPath()), (byte[]) pictures.get(1));
		Vector attachments = shown.getAttachments();
		assertEquals("notes.txt", ((AttachmentItem) attachments.get(0)).getFileName());
		assertArrayEquals(Files.readAllBytes(data.toPath()), ((AttachmentItem) attachments.get(1)).getMimeData());
		AttachmentItem item = (AttachmentItem) attachments.get(0);
		// An attachment hands itself out for its first flavor and null for the file list flavor.
		assertSame(item, item.getTransferData(item.getTransferDataFlavors()[0]));
		assertNull(item.getTransferData(DataFlavor.javaFileListFlavor));

		PictureAlbum album = field(shown, "pictureAlbum");
		PictureController controller = field(album, "controller");
		// With two pictures, presses at x 70, 30 and 90 give pictures 2, 1 and 2, and a press at
		// 10 gives 1.
		assertEquals(1, album.getPictureNumber());
		press(controller, 70, 10);
		assertEquals(2, album.getPictureNumber());
		press(controller, 30, 10);
		assertEquals(1, album.getPictureNumber());
		press(controller, 90, 10);
		assertEquals(2, album.getPictureNumber());
		// A listener that registers another while the press is handled.
		ButtonMapListener late = e -> { };
		// The listener adds another listener while the press is being handled, and the press must
		// still move the album to picture 1.
		controller.addButtonMapListener(e -> controller.addButtonMapListener(late));
		press(controller, 10, 10);
		assertEquals(1, album.getPictureNumber());
	}

	@Test
	void sortMenuOrdersTheListBySenderSubjectOrDate() throws Exception {
		LetterCreator creator = compose("bob", "hive", "sort-a", "from bob");
		// bob sends sort-a to himself, so its sender is bob while sort-b comes from alice.
		chooseSender(creator, "bob@hive");
		send(creator);
		deliver("sort-b", "from alice");
		waitFor("sort-a in bob's inbox", () -> subjects("bob@hive", "inbox").contains("sort-a"));

		Organizer inbox = view("bob@hive", "inbox");
		JPopupMenu popup = field(inbox, "popup");
		// sort-a came first, from bob; sort-b from alice. Dates of one day compare equal, so a date
		// sort keeps the order of arrival.
		String[] keys = {"TABLE_SORT_ON_SUBJECT", "TABLE_SORT_ON_SENDER", "TABLE_SORT_ON_DATE"};
		// By subject sort-a comes first, by sender alice's sort-b comes first, and by date the
		// order of arrival keeps sort-a first.
		boolean[] aFirst = {true, false, true};
		for (int k = 0; k < keys.length; k++) {
			String label = text(keys[k]);
			// Each sort item of the popup is found by its label and clicked, and the resulting
			// order is read back.
			click(find(popup, JRadioButtonMenuItem.class, i -> i.getText().equals(label)));
			List<String> order = shown(inbox);
			assertEquals(aFirst[k], order.indexOf("sort-a") < order.indexOf("sort-b"), keys[k]);
		}
		// The date sort is also reachable by a button in the organizer; afterwards a letter must
		// still be shown.
		click(button(inbox, text("TABLE_SORT_ON_DATE")));
		assertNotNull(inbox.getMail());
	}

	@Test
	void sendTakesTheSenderFromTheFromTabConfirmsAndRemembersTheRecipient() throws Exception {
		AbstractButton confirm = field(Preferences.getInstance(), "sendConfirm");
		// Turning on sendConfirm makes sending show a message box; the finally block turns it off
		// so later sends open no box.
		edt(() -> confirm.setSelected(true));
		try {
			LetterCreator creator = compose("alice", "hive", "from bob", "hello alice");
			// The From tab sits at index 1 of the recipient panel.
			assertEquals(1, ((Entity) field(creator, "entity")).indexOfTab(text("ENTITY_TAB_FROM")));
			chooseSender(creator, "bob@hive");
			// clickLater because the confirmation box is modal; message waits for it, closes it
			// and returns its text.
			clickLater(button(creator.getContentPane(), text("LETTERCREATOR_SEND")));
			assertEquals(text("INFO_SENDMAIL_OK"), message());

			waitFor("the letter in alice's inbox", () -> subjects("alice@hive", "inbox").contains("from bob"));
			waitFor("the letter in bob's outbox", () -> subjects("bob@hive", "outbox").contains("from bob"));
			// The letter is filed in the outbox of the sender chosen in the combo, bob, not
			// alice's.
			assertFalse(subjects("alice@hive", "outbox").contains("from bob"));
			File book = new File(MAIL, "addressbook");
			waitFor("alice in the address book", () -> {
				try {
					// The address book must gain the recipient as user, the Entity domain constant
					// and the host, separated by semicolons; a read failure while the file is
					// missing counts as not yet.
					return new String(Files.readAllBytes(book.toPath())).contains("alice;" + Entity.DOMAIN_NAME + ";hive\n");
				} catch (IOException e) {
					return false;
				}
			});
			waitFor("the letter window closed", () -> !creator.isVisible());
		} finally {
			edt(() -> confirm.setSelected(false));
		}
	}

	@Test
	void letterWindowOfAnAlwaysEncryptedAccountOpensWithEncryptionChecked() throws Exception {
		// Set before composing so the letter window opens with the session flags property at 1; it
		// is cleared in finally.
		System.setProperty("telnovik.session.flags", "1");
		LetterCreator creator = compose("bob", "hive", "sealed", "secret");
		JComboBox senders = field(field(creator, "entity"), "comboSender");
		try {
			edt(() -> senders.setSelectedIndex(1));
			edt(() -> creator.setVisible(false));
			// The assertion uses the creator captured above, so this relies on New reopening the
			// same letter window object.
			compose("bob", "hive", "sealed", "secret");
			assertTrue(((Entity) field(creator, "entity")).needsMsgEncrypt());
		} finally {
			System.clearProperty("telnovik.session.flags");
			// A sender change under optional encryption leaves the boxes as the later letters expect.
			edt(() -> senders.setSelectedIndex(1));
			edt(() -> creator.setVisible(false));
		}
	}

	@Test
	void replyOpensTheLetterWindowWithTheLetterAndItsSender() throws Exception {
		deliver("question", "what time is it?");
		select(view("bob@hive", "inbox"), "question");
		// Reply acts on the letter selected in bob's inbox.
		click(mailButton("MANAGER_REPLY_TOOLTIP"));

		LetterCreator creator = Mail.getInstance().getMailCreator();
		Entity entity = field(creator, "entity");
		assertTrue(creator.isVisible());
		assertEquals("what time is it?", ((Letter) field(creator, "letter")).getText());
		// The reply is addressed to the original sender, alice@hive.
		assertEquals("alice", entity.getUser());
		assertEquals("hive", entity.getHost());
	}

	@Test
	void forwardOpensTheLetterWindowWithTheLetterAndNoRecipient() throws Exception {
		deliver("news", "pass it on");
		select(view("bob@hive", "inbox"), "news");
		click(mailButton("MANAGER_FORWARD_TOOLTIP"));

		LetterCreator creator = Mail.getInstance().getMailCreator();
		assertTrue(creator.isVisible());
		assertEquals("pass it on", ((Letter) field(creator, "letter")).getText());
		// A forward carries the text but leaves the recipient user empty.
		assertEquals("", ((Entity) field(creator, "entity")).getUser());
	}

	@Test
	void printWritesTheShownLetter() throws Exception {
		deliver("printed", "on paper");
		File printer = new File(System.getProperty("telnovik.print.dir"));
		// The print folder may not exist yet, so the count starts at 0 in that case.
		int before = printer.exists() ? printer.list().length : 0;
		select(view("bob@hive", "inbox"), "printed");
		click(mailButton("MANAGER_PRINT_TOOLTIP"));

		File[] pages = printer.listFiles();
		// Printing writes exactly one new file into the folder.
		assertEquals(before + 1, pages.length);
	}

	@Test
	void trashDeletesTheSelectedLetterFromItsBox() throws Exception {
		deliver("doomed", "delete me");
		Organizer inbox = view("bob@hive", "inbox");
		int rows = shown(inbox).size();
		select(inbox, "doomed");
		// getFiles returns the message id of the selected row.
		assertArrayEquals(new String[] {row(inbox, "doomed").message_ID}, onEdt(inbox::getFiles));
		// clickLater because a failed delete would open a modal box; the loop below then checks
		// that no dialog is showing.
		clickLater(mailButton("MANAGER_TRASH_TOOLTIP"));

		waitFor("doomed gone from bob's inbox", () -> !subjects("bob@hive", "inbox").contains("doomed"));
		// The visible list shrinks by exactly one row.
		assertEquals(rows - 1, onEdt(() -> shown(inbox).size()));
		for (Window w : Window.getWindows()) assertFalse(w instanceof javax.swing.JDialog && w.isShowing(), "an error box");
	}

	@Test
	void saveWritesTheSelectedAttachmentToTheChosenFile() throws Exception {
		File keep = file("keep.txt", "keep these bytes");
		LetterCreator creator = compose("bob", "hive", "keeper", "see attachment");
		edt(() -> ((Letter) field(creator, "letter")).setAttachment(keep));
		send(creator);
		waitFor("keeper in bob's inbox", () -> subjects("bob@hive", "inbox").contains("keeper"));

		Organizer inbox = view("bob@hive", "inbox");
		select(inbox, "keeper");
		AbstractButton save = mailButton("MANAGER_SAVE_TOOLTIP");
		// Save stays disabled on tab 1, the pictures, and is enabled on tab 2, the attachments.
		edt(() -> inbox.getMail().setSelectedIndex(1));
		assertFalse(save.isEnabled());
		edt(() -> inbox.getMail().setSelectedIndex(2));
		assertTrue(save.isEnabled());
		// Pressing the attachment selects it as the one Save writes.
		press((AttachmentItem) inbox.getMail().getAttachments().get(0), 1, 1);

		// The file dialog is modal, so the click must not wait on the event thread.
		clickLater(save);
		FileDialog[] chooser = new FileDialog[1];
		waitFor("the file dialog", () -> {
			for (Window w : Window.getWindows()) if (w instanceof FileDialog && w.isShowing()) chooser[0] = (FileDialog) w;
			return chooser[0] != null;
		});
		File saved = new File(files, "saved.txt");
		// Setting directory and file name and then hiding the dialog returns them as the user's
		// choice.
		edt(() -> {
			chooser[0].setDirectory(files.getPath() + File.separator);
			chooser[0].setFile("saved.txt");
			chooser[0].setVisible(false);
		});
		// Waits until the saved file reaches the original's length before comparing bytes.
		waitFor("the saved attachment", () -> saved.length() == keep.length());
		assertArrayEquals(Files.readAllBytes(keep.toPath()), Files.readAllBytes(saved.toPath()));
	}

	@Test
	void notificationBringsTheMailWindowBackAfterExit() throws Exception {
		// With the window hidden by Exit, a new letter for bob shows the notifier, and pressing it
		// must reopen the window on bob's tab.
		click(mailButton("MANAGER_EXIT_TOOLTIP"));
		assertFalse(Mail.getInstance().isVisible());
		deliver("wake up", "you have mail");
		waitFor("the notifier", () -> notifier() != null);
		press(notifier(), 1, 1);

		assertTrue(Mail.getInstance().isVisible());
		assertEquals(text("[TO]") + "bob@hive", center().getTitleAt(center().getSelectedIndex()));
	}

	@Test
	void sendAndSendLaterRefuseAnEmptyRecipient() throws Exception {
		// An empty recipient user; both Send and Send Later must show the same error and leave the
		// window open.
		LetterCreator creator = compose("", "hive", "to nobody", "lost");
		for (String key : new String[] {"LETTERCREATOR_SEND", "LETTERCREATOR_SEND_LATER"}) {
			clickLater(button(creator.getContentPane(), text(key)));
			assertEquals(text("ERROR_FORGOT_ENTITY"), message(), key);
		}
		assertTrue(creator.isVisible());
		edt(() -> creator.setVisible(false));
	}

	@Test
	void sendRefusesASenderWithoutSendAccess() throws Exception {
		// Marks alice as receive-only, so sending from her must be refused; cleared in finally.
		System.setProperty("telnovik.session.receiveOnly", "alice@hive");
		try {
			LetterCreator creator = compose("bob", "hive", "forbidden", "not allowed");
			clickLater(button(creator.getContentPane(), text("LETTERCREATOR_SEND")));
			assertEquals(text("ERROR_NO_SEND_ACCESS"), message());
			assertTrue(creator.isVisible());
			edt(() -> creator.setVisible(false));
		} finally {
			System.clearProperty("telnovik.session.receiveOnly");
		}
	}

	@Test
	void letterWindowRefusesPicturesOtherThanGifOrJpegAndAttachmentsOverFiveMegabytes() throws Exception {
		LetterCreator creator = compose("bob", "hive", "files", "with files");
		Letter letter = field(creator, "letter");
		File png = picture("picture.png", "png");
		// invokeLater because the refusal opens a modal box; a PNG is rejected and no picture is
		// added.
		SwingUtilities.invokeLater(() -> letter.setPicture(png));
		assertEquals(text("PICTUREALBUM_ONLY_GIF_JPEG"), message());
		assertEquals(0, letter.getPictures().size());

		File big = new File(files, "big.bin");
		File limit = new File(files, "limit.bin");
		try (RandomAccessFile out = new RandomAccessFile(big, "rw")) {
			// 5 * 1048576 + 1 is 5,242,881 bytes, one over the limit, while the limit file below
			// is exactly 5,242,880 bytes and is accepted.
			out.setLength(5 * 1048576 + 1);
		}
		try (RandomAccessFile out = new RandomAccessFile(limit, "rw")) {
			out.setLength(5 * 1048576);
		}
		SwingUtilities.invokeLater(() -> letter.setAttachment(big));
		assertEquals(text("DROPZONE_ERROR_FILE_TOO_LARGE"), message());
		// The accepted file opens no box, so the call can wait on the event thread.
		edt(() -> letter.setAttachment(limit));
		assertEquals(1, letter.getAttachments().size());
		assertEquals("limit.bin", ((AttachmentItem) letter.getAttachments().get(0)).getFileName());
		edt(() -> creator.setVisible(false));
	}

	@Test
	void highPriorityLetterOpensNothingWhenThePreferencesSaySo() throws Exception {
		MailPreferences prefs = MailPreferences.getInstance();
		// Both preferences are set to 0 and put back to 1 in finally so later tests see
		// notifications again.
		prefs.setProperty("MAIL_PREFS_SHOW_IMPORTANT_MAIL", "0");
		prefs.setProperty("MAIL_PREFS_SHOW_ANIMATION", "0");
		try {
			JLabel shown = notifier();
			// Hides any notifier left by an earlier test, so assertNull below concerns this letter
			// only.
			if (shown != null) edt(() -> SwingUtilities.getWindowAncestor(shown).setVisible(false));
			int alice = ((UserEditor) field(center(), "editor")).getIndexOf("alice@hive");
			// alice's tab is selected so that a high-priority letter opening bob's inbox would
			// show as a tab change.
			edt(() -> center().setSelectedIndex(alice));

			LetterCreator creator = compose("bob", "hive", "quiet", "shh");
			edt(() -> ((JComboBox) field(field(creator, "entity"), "comboPriority")).setSelectedItem(Entity.HIGH));
			send(creator);
			// bob's board handles letters one at a time, so when the next one is stored the
			// notification of this one is over.
			deliver("after quiet", "");
			// By now the quiet letter is stored, yet the tab has not moved and no notifier is
			// shown.
			assertTrue(subjects("bob@hive", "inbox").contains("quiet"));
			assertEquals(alice, center().getSelectedIndex());
			assertNull(notifier());
		} finally {
			prefs.setProperty("MAIL_PREFS_SHOW_IMPORTANT_MAIL", "1");
			prefs.setProperty("MAIL_PREFS_SHOW_ANIMATION", "1");
		}
	}

	@Test
	void eachAccountTabReadsAndDeletesInItsOwnBox() throws Exception {
		deliver("own-1", "first of bob's own");
		deliver("own-2", "second of bob's own");
		// A snapshot of alice's outbox, which deleting from bob's inbox must leave unchanged.
		List<String> aliceSent = subjects("alice@hive", "outbox");
		Organizer inbox = view("bob@hive", "inbox");
		// Viewing alice's outbox leaves her tab selected; bob's tab is then selected without
		// pressing a box button.
		view("alice@hive", "outbox");

		int bob = ((UserEditor) field(center(), "editor")).getIndexOf("bob@hive");
		edt(() -> center().setSelectedIndex(bob));
		Table table = field(inbox, "table");
		int row = onEdt(() -> shown(inbox).indexOf("own-2"));
		// A letter that can't be found shows a modal box, so the row is selected without waiting.
		SwingUtilities.invokeLater(() -> table.setRowSelectionInterval(row, row));
		// The text check shows that bob's tab reads from his own inbox.
		waitFor("the second letter shown", () -> inbox.getMail().getText().equals("second of bob's own"));
		clickLater(mailButton("MANAGER_TRASH_TOOLTIP"));
		waitFor("own-2 gone from bob's inbox", () -> !subjects("bob@hive", "inbox").contains("own-2"));
		assertEquals(aliceSent, subjects("alice@hive", "outbox"));
	}

	@Test
	void viewingABoxAgainShowsItsFirstLetterAgain() throws Exception {
		deliver("again", "seen twice");
		// The box is viewed twice; the second view must select row 0 again and show its letter.
		view("bob@hive", "inbox");
		Organizer inbox = view("bob@hive", "inbox");

		Table table = field(inbox, "table");
		assertEquals(0, table.getSelectedRow());
		MailMsgSet first = ((MailModel) table.getModel()).getMail(((Content) table.getValueAt(0, 0)).message_ID);
		assertEquals(first.msgData.fieldData[0].elem[0].obj, inbox.getMail().getText());
	}
}
