/*
 * Runs the mail module offline with alice@hive, bob@hive and carol@hive known but logged out, and
 * checks how the letter window picks a sender. Send later stores the letter in the chosen
 * account's unsent box, send logs the chosen account in first, and cancel leaves everything as it
 * was. The tests run in @Order and share one running program. The letter "later" that the first
 * test leaves in alice's unsent box is the one the fourth test sends once alice logs in with send
 * access, and it reaches carol when she logs in.
 */
package telnovik.beedirect.mail;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static telnovik.beedirect.mail.Fixture.*;

import com.telnovik.session.Manager;

import java.io.File;

import javax.swing.JDialog;
import javax.swing.JList;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * Started with -offline: alice@hive, bob@hive and carol@hive are known but not logged in, so the
 * letter window asks for the sender in the account selector until someone logs in.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class OfflineTest {

	@BeforeAll
	static void startOffline() throws Exception {
		start(new String[] {"-offline", "alice@hive", "bob@hive", "carol@hive"});
	}

	/**
	 * Presses the letter window's button and picks the account in the selector it opens.
	 */
	private static void pressAndChoose(LetterCreator creator, String buttonKey, String selector, String account)
		throws Exception {
		// The press goes through clickLater, and the selector that it opens is then looked up by
		// its title key, selector + "_TITLE".
		clickLater(button(creator.getContentPane(), text(buttonKey)));
		JDialog dialog = dialog(text(selector + "_TITLE"));
		edt(() -> {
			JList accounts = find(dialog, JList.class, l -> true);
			for (int i = 0; i < accounts.getModel().getSize(); i++) {
				// Selects the row whose text equals the account. A null account matches no row, so
				// nothing is selected.
				if (accounts.getModel().getElementAt(i).toString().equals(account)) accounts.setSelectedIndex(i);
			}
		});
		// A null account presses Cancel. Any other account presses the selector's confirm button,
		// selector + "_BUTTON".
		click(button(dialog.getContentPane(), account == null ? "Cancel" : text(selector + "_BUTTON")));
	}

	@Test
	@Order(1)
	void sendLaterStoresTheLetterInTheUnsentBoxOfTheChosenAccount() throws Exception {
		// With no account in the editor yet, the center shows a single default tab titled
		// text("[TO]").
		assertEquals(1, center().getTabCount());
		assertEquals(text("[TO]"), center().getTitleAt(0));

		// The account editor adds the first account in place of the default tab.
		clickLater(button(Mail.getInstance().getContentPane(), text("MANAGER_EDITOR_TOOLTIP")));
		TelnovikUserEditorPeer editor = window(TelnovikUserEditorPeer.class);
		clickLater(field(editor, "add"));
		enterAlias("alice@hive", "Alice");
		// The alias is appended to the default title, and the tab count stays 1, because the new
		// account takes the default tab's place.
		waitFor("alice's tab", () -> center().getTitleAt(0).equals(text("[TO]") + "Alice"));
		assertEquals(1, center().getTabCount());
		click(field(editor, "moveDown"));
		click(field(editor, "close"));

		LetterCreator creator = compose("carol", "hive", "later", "wait for it");
		pressAndChoose(creator, "LETTERCREATOR_SEND_LATER", "LETTERCREATOR_SENDLATER_BEELINE", "alice@hive");
		waitFor("later in alice's unsent box", () -> subjects("alice@hive", "unsent").contains("later"));

		// Storing a letter for later does not log alice in or deliver anything, so no mail folder
		// for carol exists.
		assertNull(Manager.getInstance().getSession("alice@hive"));
		assertFalse(new File(MAIL, "carol@hive").exists());
		assertEquals(1, center().getTabCount());
		Organizer unsent = view("alice@hive", "unsent");
		Table table = field(unsent, "table");
		assertEquals("carol", ((Content) table.getValueAt(0, 0)).getSender());
		assertEquals("wait for it", unsent.getMail().getText());
	}

	@Test
	@Order(2)
	void sendAsksForTheSenderAndDoesNothingOnCancel() throws Exception {
		LetterCreator creator = compose("alice", "hive", "cancelled", "never sent");
		pressAndChoose(creator, "LETTERCREATOR_SEND", "LETTERCREATOR_LOGIN_BEELINE", null);

		assertTrue(creator.isVisible());
		// Cancel leaves the letter window open, the three accounts in place, and alice logged out.
		assertTrue(Manager.getInstance().getAccounts().size() == 3 && Manager.getInstance().getSession("alice@hive") == null);
	}

	@Test
	@Order(3)
	void sendLogsTheChosenAccountInAndSends() throws Exception {
		LetterCreator creator = compose("bob", "hive", "note to self", "remember");
		pressAndChoose(creator, "LETTERCREATOR_SEND", "LETTERCREATOR_LOGIN_BEELINE", "bob@hive");

		// Bob writes to himself, so the one letter shows up in his inbox as received and in his
		// outbox as sent.
		waitFor("the letter in bob's inbox", () -> subjects("bob@hive", "inbox").contains("note to self"));
		waitFor("the letter in bob's outbox", () -> subjects("bob@hive", "outbox").contains("note to self"));
		waitFor("the letter window closed", () -> !creator.isVisible());
	}

	@Test
	@Order(4)
	void waitingLettersGoOutWhenTheirSenderLogsInWithSendAccessAndReachARecipientWhoLogsInLater() throws Exception {
		// While alice@hive is named in telnovik.session.receiveOnly, her login sends nothing, so
		// the letter stays in her unsent box.
		System.setProperty("telnovik.session.receiveOnly", "alice@hive");
		try {
			login("alice@hive");
			assertTrue(subjects("alice@hive", "unsent").contains("later"));
		} finally {
			// Cleared in finally, so the next login gets send access even when an assertion above
			// fails.
			System.clearProperty("telnovik.session.receiveOnly");
		}

		// Logged in again, now with send access, while carol is not logged in yet.
		login("alice@hive");
		waitFor("later gone from alice's unsent box", () -> !subjects("alice@hive", "unsent").contains("later"));
		waitFor("later in alice's outbox", () -> subjects("alice@hive", "outbox").contains("later"));
		// Carol is not logged in, so the dispatcher keeps the letter. Her login below hands it to
		// her inbox.
		assertFalse(new File(MAIL, "carol@hive").exists());

		login("carol@hive");
		waitFor("later in carol's inbox", () -> subjects("carol@hive", "inbox").contains("later"));
	}
}
