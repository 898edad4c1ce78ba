/*
 * Tests Archive on real files in a fresh JUnit temporary folder for each test. The first test puts
 * two letters, overwrites the box with a hand-made zip, and reads an entry back by name. It then
 * checks through /proc/self/fd that the process no longer holds the file open. The second test
 * gives Archive a file that is not a zip and checks that an append returns within ten seconds and
 * leaves the bytes alone, and that after newArchive the next append is stored.
 */
package telnovik.beedirect.mail;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telnovik.message.data.MailMsgSet;
import com.telnovik.message.data.MsgHeader;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A box's zip archive and the Zipper that writes into it.
 */
class ArchiveTest {

	@TempDir
	File folder;

	/**
	 * Every letter gets the same header; only the subject differs.
	 */
	private static MailMsgSet letter(String subject) {
		return new MailMsgSet(new MsgHeader("bob", "hive", "alice", "hive", (byte) 2, (short) 3), subject);
	}

	/**
	 * Whether this program holds the file open (Linux).
	 */
	private static boolean open(File file) throws Exception {
		// Each entry of /proc/self/fd is a symbolic link to something the process has open, so a
		// link whose target equals this path means an open descriptor.
		for (File fd : new File("/proc/self/fd").listFiles()) {
			if (Files.isSymbolicLink(fd.toPath()) && Files.readSymbolicLink(fd.toPath()).equals(file.toPath())) return true;
		}
		return false;
	}

	@Test
	void putKeepsEachMailWhileEmptyCountsNoDummyAndGetLetsTheFileGo() throws Exception {
		File box = new File(folder, "inbox");
		Archive archive = new Archive(box.getPath());
		assertTrue(archive.isEmpty());
		archive.put(letter("one"));
		archive.put(letter("two"));
		assertFalse(archive.isEmpty());
		// Two letters give a size of 3, so size counts one entry more than the letters put.
		assertEquals(3, archive.size());

		// Replaces the box file behind the archive with a zip holding only kept.arc, so get must
		// read the file as it is now and add the .arc suffix to the name it is given.
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(box))) {
			out.putNextEntry(new ZipEntry("kept.arc"));
			out.write(new byte[] {1, 2, 3});
		}
		assertArrayEquals(new byte[] {1, 2, 3}, archive.get("kept").getData());
		assertFalse(open(box));
	}

	@Test
	void aSetThatFailsPutsTheFileBackReleasesItsCallerAndTheNextSetIsWritten() throws Exception {
		File box = new File(folder, "outbox");
		Files.write(box.toPath(), "not a zip".getBytes());
		Archive archive = new Archive(box.getPath());
		// assertTimeoutPreemptively runs the append on another thread and fails after ten seconds,
		// so an append that blocks fails the test instead of hanging it.
		assertTimeoutPreemptively(Duration.ofSeconds(10), () -> archive.append(new Zip(letter("lost"))));
		assertEquals("not a zip", new String(Files.readAllBytes(box.toPath())));

		box.delete();
		// After the broken file is deleted, newArchive starts a fresh file; one appended letter
		// then gives a size of 2, matching the one-extra count seen above.
		archive.newArchive();
		assertTimeoutPreemptively(Duration.ofSeconds(10), () -> archive.append(new Zip(letter("next"))));
		assertEquals(2, archive.size());
	}
}
