/*
 * Builds an inbox archive of three letters with different senders, subjects and ages, fills a
 * MailModel from it, and checks the row order after each sort key and after rows are removed.
 */
package telnovik.beedirect.mail;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static telnovik.beedirect.mail.Fixture.waitFor;

import com.telnovik.message.data.FieldData;
import com.telnovik.message.data.MailMsgSet;
import com.telnovik.message.data.MsgHeader;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The organizer's list rules, on an inbox archive of letters from different days.
 */
class MailModelTest {

	@TempDir
	File folder;

	private static List<String> subjects(MailModel model) {
		List<String> subjects = new ArrayList<>();
		// Column 0 holds each row's Content, so the rows are read back by subject, top row first.
		for (int i = 0; i < model.getRowCount(); i++) subjects.add(((Content) model.getValueAt(i, 0)).getSubject());
		return subjects;
	}

	@Test
	void listSortsByDateNewestFirstAndBySenderOrSubjectIgnoringCase() throws Exception {
		String box = new File(folder, "inbox").getPath();
		Archive archive = new Archive(box);
		Object[][] letters = {{"amy", "b", 1}, {"Carl", "a", 2}, {"Bob", "C", 0}};
		for (Object[] letter : letters) {
			MsgHeader header = new MsgHeader("me", "hive", (String) letter[0], "hive", (byte) 2, (short) 3);
			// Each day of age moves the letter back 86,400,000 ms. Carl's letter, at 2 days,
			// becomes the oldest, and Bob's, left at 0, the newest.
			header.timestamp -= (Integer) letter[2] * 24L * 3600 * 1000;
			MailMsgSet set = new MailMsgSet(header, (String) letter[1]);
			set.msgData.addField(new FieldData("text"));
			archive.append(new Zip(set));
		}
		waitFor("three letters in the archive", () -> archive.size() == 4);

		MailModel model = new MailModel();
		model.fill(box);
		// A freshly filled model lists the rows in sender order, ignoring case: amy, Bob, Carl.
		assertEquals(Arrays.asList("b", "C", "a"), subjects(model));
		model.sortOn(Table.SORT_ON_DATE);
		assertEquals(Arrays.asList("C", "b", "a"), subjects(model));
		model.sortOn(Table.SORT_ON_SUBJECT);
		// Subjects compare ignoring case, so "C" sorts after "b".
		assertEquals(Arrays.asList("a", "b", "C"), subjects(model));
		model.sortOn(Table.SORT_ON_SENDER);
		assertEquals(Arrays.asList("b", "C", "a"), subjects(model));
		// In sender order, rows 1 and 2 are "C" and "a", so only "b" remains.
		model.removeRows(new int[] {1, 2});
		assertEquals(Arrays.asList("b"), subjects(model));
	}
}
