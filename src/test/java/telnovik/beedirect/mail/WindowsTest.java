/*
 * Starts the Mail window on a mail folder seeded with two accounts, stored preferences and a
 * two-entry address book. The tests then drive the main window, preferences, help, account editor,
 * address book and drop targets through Swing as a user would. They check both the widgets and the
 * files written back into MAIL. Only the first test has an @Order, so it runs before the
 * unnumbered ones, which all share the one running program and its files. Each test that opens a
 * letter window hides it at the end. Private helpers read files, find buttons by tooltip, list tab
 * titles, fill the user entry dialog and fake file drops.
 */
package telnovik.beedirect.mail;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static telnovik.beedirect.mail.Fixture.*;

import com.telnovik.beecenter.SplashScreen;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

/**
 * The Mail window and its dialogs, started on a mail folder that already holds mail.prop, the
 * preferences and an address book.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class WindowsTest {

	@TempDir
	static File files;

	@BeforeAll
	static void startOnAnExistingMailFolder() throws Exception {
		// Each file name is followed by its contents. mail.prop has one account@alias line per
		// tab, and each address book line reads user;host type;host.
		start(new String[0],
			"mail.prop", "alice@hive@Alice\nbob@hive@Bob\n",
			"preferences", "MAIL_PREFS_SHOW_CONFIRMATION=1\nMAIL_PREFS_NOTIFIER=Alien\n",
			"addressbook", "bob;" + Entity.DOMAIN_NAME + ";hive\ncarol;" + Entity.IP_ADDR + ";elsewhere\n");
	}

	private static String read(String name) {
		try {
			// Reads the file with the platform's default charset.
			return new String(Files.readAllBytes(new File(MAIL, name).toPath()));
		} catch (IOException e) {
			// Rethrown unchecked so that read can be called inside waitFor lambdas, which cannot
			// throw IOException.
			throw new UncheckedIOException(e);
		}
	}

	private static AbstractButton mailButton(String tooltipKey) {
		// Main window buttons are found by their localized tooltip, text(key).
		return button(Mail.getInstance().getContentPane(), text(tooltipKey));
	}

	private static List<String> titles() {
		MailCenter center = center();
		String[] titles = new String[center.getTabCount()];
		for (int i = 0; i < titles.length; i++) titles[i] = center.getTitleAt(i);
		return Arrays.asList(titles);
	}

	private static void select(JTable table, int row) throws Exception {
		// The selection is changed on the event thread, like all other Swing state in these tests.
		edt(() -> table.setRowSelectionInterval(row, row));
	}

	/**
	 * Fills the fields of the open user entry dialog and presses OK.
	 */
	private static void enterUser(String user, int hostType, String host) throws Exception {
		// hostType is a combo box index; the tests below store index 0 as Entity.DOMAIN_NAME and
		// index 2 as Entity.BEEHIVE_ADDR. button[0] is the dialog's OK button.
		UserEntryInput input = window(UserEntryInput.class);
		edt(() -> {
			((JTextField) field(input, "user")).setText(user);
			((JComboBox) field(input, "hostType")).setSelectedIndex(hostType);
			((JTextField) field(input, "host")).setText(host);
			((AbstractButton[]) field(input, "button"))[0].doClick();
		});
	}

	/**
	 * Drops the files on the target, from this program (local) or from another, and returns how the
	 * drop ended: "rejected", or what each dropComplete told.
	 */
	private static List<String> drop(Component target, boolean local, File... dropped) throws Exception {
		List<String> ends = new ArrayList<>();
		// Offers only the Java file list flavor and hands over the dropped files as a list.
		Transferable transfer = new Transferable() {
			public DataFlavor[] getTransferDataFlavors() {
				return new DataFlavor[] {DataFlavor.javaFileListFlavor};
			}

			public boolean isDataFlavorSupported(DataFlavor flavor) {
				return flavor.equals(DataFlavor.javaFileListFlavor);
			}

			public Object getTransferData(DataFlavor flavor) {
				return Arrays.asList(dropped);
			}
		};
		// The event goes straight to the target's own DropTarget, so the target must already have
		// one; no drag session is started.
		DropTarget zone = target.getDropTarget();
		// The drop is copy-only, at point (5, 5). The local flag tells the handler whether the
		// drag came from this program.
		edt(() -> zone.drop(new DropTargetDropEvent(zone.getDropTargetContext(), new Point(5, 5),
			DnDConstants.ACTION_COPY, DnDConstants.ACTION_COPY, local) {
			public Transferable getTransferable() {
				return transfer;
			}

			public boolean isDataFlavorSupported(DataFlavor flavor) {
				return transfer.isDataFlavorSupported(flavor);
			}

			// These overrides record the handler's answer instead of passing it to a drag source,
			// since no real drag stands behind the event.
			public void rejectDrop() {
				ends.add("rejected");
			}

			public void dropComplete(boolean success) {
				ends.add(String.valueOf(success));
			}
		}));
		// Read after edt returns, so the list holds whatever the handler called during the drop.
		return ends;
	}

	@Test
	@Order(1)
	void mailWindowOpensWithATabPerAccountOfMailPropAndTheStoredPreferences() throws Exception {
		// Tab titles follow the line order of mail.prop, each being text("[TO]") plus the alias.
		assertEquals(Arrays.asList(text("[TO]") + "Alice", text("[TO]") + "Bob"), titles());
		for (String key : new String[] {"MANAGER_EDITOR_TOOLTIP", "MAILCENTER_IN_TOOLTIP", "MAILCENTER_OUT_TOOLTIP",
			"MAILCENTER_UNSENT_TOOLTIP", "MANAGER_NEW_TOOLTIP", "MANAGER_EXIT_TOOLTIP"}) {
			assertTrue(mailButton(key).isShowing(), key);
		}
		// The seeded MAIL_PREFS_SHOW_CONFIRMATION=1 shows up as confirmSendLetter() returning
		// true.
		assertTrue(Preferences.getInstance().confirmSendLetter());
		assertEquals("Alien", ((NotiChooserPane) field(Preferences.getInstance(), "notiChooserPane")).getSelected());
		// By this point the start-up splash screen must no longer be showing.
		for (Window w : Window.getWindows()) assertFalse(w instanceof SplashScreen && w.isShowing());
	}

	@Test
	void preferencesAreSavedOnDoneAndKeptOnCancel() throws Exception {
		clickLater(mailButton("MANAGER_PREFS_TOOLTIP"));
		Preferences prefs = window(Preferences.class);
		edt(() -> {
			((AbstractButton) field(prefs, "sendConfirm")).setSelected(false);
			((AbstractButton) field(prefs, "recImmPopup")).setSelected(false);
			((JList) field(field(prefs, "notiChooserPane"), "list")).setSelectedValue("Mail man", false);
			// A control-click on the chosen name empties the selection and keeps the choice.
			((JList) field(field(prefs, "notiChooserPane"), "list")).clearSelection();
			((AbstractButton) field(prefs, "done")).doClick();
		});
		// Done writes every setting: the two cleared boxes as 0, the untouched animation box as 1,
		// and the notifier chosen before the selection was cleared.
		String saved = read("preferences");
		for (String line : new String[] {"MAIL_PREFS_SHOW_CONFIRMATION=0", "MAIL_PREFS_SHOW_IMPORTANT_MAIL=0",
			"MAIL_PREFS_SHOW_ANIMATION=1", "MAIL_PREFS_NOTIFIER=Mail man"}) {
			assertTrue(saved.contains(line), line);
		}
		assertFalse(prefs.isVisible());

		clickLater(mailButton("MANAGER_PREFS_TOOLTIP"));
		// The same Preferences window opens again, so prefs still refers to it.
		window(Preferences.class);
		edt(() -> {
			((AbstractButton) field(prefs, "recShowAnim")).setSelected(false);
			((AbstractButton) field(prefs, "cancel")).doClick();
		});
		assertFalse(prefs.isVisible());
		// Cancel discarded the cleared animation box, so the file still holds 1.
		assertTrue(read("preferences").contains("MAIL_PREFS_SHOW_ANIMATION=1"));
	}

	@Test
	void helpShowsTheHelpOfTheWindowItsButtonIsIn() throws Exception {
		LetterCreator creator = Mail.getInstance().getMailCreator();
		// Hides a letter window that another test may have left showing.
		if (creator != null) edt(() -> creator.setVisible(false));
		click(mailButton("MANAGER_HELP_TOOLTIP"));
		// The same Help frame is reused below, where its text area is read again after the letter
		// window's help button is pressed.
		JFrame help = helpWindow();
		assertEquals(text("HELP_BEEDIRECT_MAIL"), find(help, JTextArea.class, t -> true).getText());

		LetterCreator letterWindow = compose("", "", "", "");
		click(button(letterWindow.getContentPane(), text("LETTERCREATOR_HELP")));
		assertEquals(text("HELP_BEEDIRECT_MAIL_LETTERCREATOR"), find(help, JTextArea.class, t -> true).getText());
		edt(() -> letterWindow.setVisible(false));
	}

	private static JFrame helpWindow() throws Exception {
		JFrame[] found = new JFrame[1];
		waitFor("the help window", () -> {
			for (Window w : Window.getWindows()) {
				// Polled by waitFor. A showing JFrame titled Help is taken, the last one if
				// several match.
				if (w instanceof JFrame && "Help".equals(((JFrame) w).getTitle()) && w.isShowing()) found[0] = (JFrame) w;
			}
			return found[0] != null;
		});
		return found[0];
	}

	@Test
	void accountEditorAddsEditsMovesAndDeletesAccountsAndSavesMailProp() throws Exception {
		File bobsMail = new File(MAIL, "bob@hive");
		bobsMail.mkdirs();
		// Gives bob a mail folder holding an inbox file, so the test can see that deleting his
		// account removes the folder.
		write(new File(bobsMail, "inbox"), "letters");
		clickLater(mailButton("MANAGER_EDITOR_TOOLTIP"));
		TelnovikUserEditorPeer editor = window(TelnovikUserEditorPeer.class);
		JTable users = field(editor, "users");
		// The editor opens with the first account selected.
		assertEquals(0, users.getSelectedRow());

		clickLater(field(editor, "add"));
		enterAlias("carol@hive", "Carol");
		waitFor("carol's tab", () -> titles().contains(text("[TO]") + "Carol"));

		// Row 2 is carol, added last. An edit with a null account changes only the alias.
		select(users, 2);
		clickLater(field(editor, "edit"));
		enterAlias(null, "Caroline");
		waitFor("the new alias", () -> titles().get(2).equals(text("[TO]") + "Caroline"));

		// Moves Caroline from tab 2 to tab 1 and back, with the tabs following the editor's rows.
		click(field(editor, "moveUp"));
		assertEquals(text("[TO]") + "Caroline", titles().get(1));
		click(field(editor, "moveDown"));
		assertEquals(text("[TO]") + "Caroline", titles().get(2));

		select(users, 1);
		// Row 1 is bob, so both his tab and his mail folder go.
		click(field(editor, "delete"));
		assertEquals(Arrays.asList(text("[TO]") + "Alice", text("[TO]") + "Caroline"), titles());
		assertFalse(bobsMail.exists());

		// A ctrl-click leaves no row selected: nothing to move or delete.
		edt(() -> users.changeSelection(0, 0, true, false));
		assertFalse(((AbstractButton) field(editor, "moveDown")).isEnabled());
		click(field(editor, "delete"));
		assertEquals(2, titles().size());

		clickLater(field(editor, "add"));
		// An account name without '@' is accepted as it is.
		enterAlias("dave", "Dave");
		waitFor("dave's tab", () -> titles().contains(text("[TO]") + "Dave"));

		click(field(editor, "close"));
		assertFalse(editor.isVisible());
		// Close writes mail.prop as one account@alias line per remaining account, in tab order.
		assertEquals("alice@hive@Alice\ncarol@hive@Caroline\ndave@Dave\n", read("mail.prop"));
		// Read back as at the next start, the account without '@' keeps its name and alias.
		UserEditor readBack = field(onEdt(MailCenter::new), "editor");
		// dave, on the third line, is found at index 2 under his alias.
		assertEquals(2, readBack.getIndexOf("dave"));
		assertEquals("Dave", readBack.getTitle("dave"));
	}

	@Test
	void addressBookKeepsItsEntriesInItsFileAndFillsInTheRecipient() throws Exception {
		LetterCreator creator = compose("", "", "", "");
		clickLater(button(creator.getContentPane(), text("LETTERCREATOR_ADDRESSBOOK")));
		AddressBookFrame book = window(AddressBookFrame.class);
		JTable table = field(book, "table");
		// The book opens with the two seeded entries, bob and carol, and the first one selected.
		assertEquals(2, table.getRowCount());
		assertEquals(0, table.getSelectedRow());

		clickLater(field(book, "add"));
		enterUser("dave", 2, "far");
		// Host type index 2 is stored as Entity.BEEHIVE_ADDR, and the new entry is appended as the
		// last line.
		waitFor("dave in the address book file", () -> read("addressbook").endsWith("dave;" + Entity.BEEHIVE_ADDR + ";far\n"));
		assertEquals(3, table.getRowCount());

		select(table, 2);
		clickLater(field(book, "edit"));
		enterUser("dave", 2, "near");
		waitFor("dave's new host in the file", () -> read("addressbook").endsWith(";near\n"));
		// After the edit, row 2 is still selected.
		assertEquals(2, table.getSelectedRow());

		select(table, 0);
		clickLater(field(book, "edit"));
		enterUser("bob", 0, "hive2");
		// Index 0 is stored as Entity.DOMAIN_NAME, and the edited entry keeps its place at the top
		// of the file.
		waitFor("bob's new host in the file", () -> read("addressbook").startsWith("bob;" + Entity.DOMAIN_NAME + ";hive2\n"));
		assertEquals("hive2", table.getValueAt(0, 2));

		click(field(book, "moveDown"));
		// Moving down puts bob below carol, and the file is rewritten at once.
		assertTrue(read("addressbook").startsWith("carol;"));
		select(table, 2);
		click(field(book, "delete"));
		// Row 2, dave, is gone, leaving carol then bob in the file.
		assertEquals("carol;" + Entity.IP_ADDR + ";elsewhere\nbob;" + Entity.DOMAIN_NAME + ";hive2\n", read("addressbook"));

		// OK hands the selected entry, bob with host hive2, to the letter window as its recipient.
		click(field(book, "ok"));
		Entity entity = field(creator, "entity");
		waitFor("the chosen recipient", () -> entity.getUser().equals("bob"));
		// Host and host type are read on the event thread.
		assertEquals("hive2", onEdt(entity::getHost));
		assertEquals(Entity.DOMAIN_NAME, onEdt(entity::getHostType));

		// Closed with the window control after an earlier OK, or OK with no row selected: no entry.
		AbstractButton open = button(creator.getContentPane(), text("LETTERCREATOR_ADDRESSBOOK"));
		// The letter window's cursor returning to default is taken as the sign that the address
		// book has closed.
		BooleanSupplier done = () -> creator.getCursor().getType() == Cursor.DEFAULT_CURSOR;
		clickLater(open);
		window(AddressBookFrame.class);
		select(table, 0);
		// Closes the book with the window control rather than with OK.
		edt(() -> book.dispatchEvent(new WindowEvent(book, WindowEvent.WINDOW_CLOSING)));
		waitFor("the letter window", done);
		assertEquals("bob", entity.getUser());
		clickLater(open);
		window(AddressBookFrame.class);
		edt(() -> table.changeSelection(0, 0, true, false));
		click(field(book, "moveDown"));
		click(field(book, "delete"));
		assertEquals(2, table.getRowCount());
		click(field(book, "ok"));
		waitFor("the letter window", done);
		assertEquals("bob", entity.getUser());

		// An entry with the host left empty is read back at the next start.
		clickLater(open);
		window(AddressBookFrame.class);
		clickLater(field(book, "add"));
		// Host type index 0 with an empty host is written with an empty last field.
		enterUser("erin", 0, "");
		waitFor("erin in the file", () -> read("addressbook").endsWith("erin;" + Entity.DOMAIN_NAME + ";\n"));
		click(field(book, "cancel"));
		// initializeModel reads the file again. Entry 2 is erin, after carol and bob.
		edt(AddressBook.getInstance()::initializeModel);
		assertEquals("", ((AddressBookModel) field(AddressBook.getInstance(), "model")).getUserEntry(2).getHost());
		edt(() -> creator.setVisible(false));
	}

	@Test
	void filesDroppedFromAnotherProgramBecomeAttachmentsOrPictures() throws Exception {
		File notes = new File(files, "notes.txt");
		write(notes, "dropped notes");
		File picture = new File(files, "dropped.gif");
		// A 4 x 4 GIF is written with ImageIO, so the file is a real picture.
		ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "gif", picture);
		LetterCreator creator = compose("", "", "", "");
		Letter letter = field(creator, "letter");

		// Both files dropped from another program on the letter's drop zone become attachments,
		// the picture included.
		drop((MimeDropzone) field(letter, "dropzone"), false, notes, picture);
		assertEquals(2, letter.getAttachments().size());

		PictureAlbum album = field(letter, "pictureAlbum");
		// No pictures for an empty album leave it empty.
		edt(() -> album.setPictures(new Vector()));
		// The album's drop zone is its first component that carries a DropTarget.
		Component zone = find(album, Component.class, c -> c.getDropTarget() != null);
		assertNotNull(zone);
		// Of the picture and the text file dropped on the album, only the picture is taken.
		drop(zone, false, picture, notes);
		assertEquals(1, letter.getPictures().size());
		assertEquals(1, album.getPictureNumber());
		// Pictures set on an album that holds some are added to those.
		edt(() -> album.setPictures(new Vector(letter.getPictures())));
		assertEquals(2, letter.getPictures().size());
		edt(() -> creator.setVisible(false));
	}

	@Test
	void fileDroppedOnABoxButtonFromThisProgramMovesToItsFolderAndTheDropEndsOnceWithTheMove() throws Exception {
		File letter = new File(files, "letter");
		write(letter, "a letter");
		File folder = new File(MAIL, "drops");
		folder.mkdirs();
		// A box button for the drops folder, created on the event thread.
		BoxButton box = onEdt(() -> new BoxButton(null, "drops"));
		// The button serves as its own drop listener. This DropTarget attaches itself to the
		// button, which lets drop find it.
		new DropTarget(box, box);

		// A drop from another program is rejected and moves nothing.
		assertEquals(Arrays.asList("rejected"), drop(box, false, letter));
		// A drop from this program moves the file into MAIL/drops and ends once, with true.
		assertEquals(Arrays.asList("true"), drop(box, true, letter));
		assertTrue(new File(folder, "letter").exists());
		// After the move, dropping the same file again ends once, with false.
		assertEquals(Arrays.asList("false"), drop(box, true, letter));
	}
}
