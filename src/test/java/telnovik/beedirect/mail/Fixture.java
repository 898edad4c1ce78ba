package telnovik.beedirect.mail;

import static org.junit.jupiter.api.Assertions.fail;

import com.telnovik.Client;
import com.telnovik.message.data.MsgHeader;
import com.telnovik.message.data.MsgID;
import com.telnovik.message.data.SysID;
import com.telnovik.module.IModulePeer;
import com.telnovik.security.BeeInputStream;
import com.telnovik.session.Manager;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Starts the program the way the README does, on a fresh home folder (user.home is under target/),
 * and drives its windows from a test.
 */
final class Fixture {

	static final File MAIL = new File(Mail.mailPath);

	private Fixture() {
	}

	/**
	 * Starts the host client with these arguments; files given as name, content pairs are placed
	 * in the mail folder first.
	 */
	static void start(String[] args, String... files) throws Exception {
		delete(new File(System.getProperty("user.home"), "telnovik"));
		MAIL.mkdirs();
		for (int i = 0; i < files.length; i += 2) write(new File(MAIL, files[i]), files[i + 1]);
		Client.main(args);
	}

	static void write(File file, String content) throws IOException {
		FileWriter out = new FileWriter(file);
		out.write(content);
		out.close();
	}

	static void delete(File file) {
		File[] files = file.listFiles();
		for (int i = 0; files != null && i < files.length; i++) delete(files[i]);
		file.delete();
	}

	static <T> T onEdt(Callable<T> call) throws Exception {
		List<T> result = new ArrayList<>();
		List<Exception> failure = new ArrayList<>();
		SwingUtilities.invokeAndWait(() -> {
			try {
				result.add(call.call());
			} catch (Exception e) {
				failure.add(e);
			}
		});
		if (!failure.isEmpty()) throw failure.get(0);
		return result.get(0);
	}

	static void edt(Runnable run) throws Exception {
		SwingUtilities.invokeAndWait(run);
	}

	/**
	 * Clicks the button on the event thread without waiting, for a button that opens a modal
	 * dialog.
	 */
	static void clickLater(AbstractButton button) {
		SwingUtilities.invokeLater(button::doClick);
	}

	static void click(AbstractButton button) throws Exception {
		edt(button::doClick);
	}

	static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			try {
				if (condition.getAsBoolean()) return;
			} catch (RuntimeException e) {
				// not there yet
			}
			Thread.sleep(50);
		}
		fail("timed out waiting for " + what);
	}

	@SuppressWarnings("unchecked")
	static <T> T field(Object owner, String name) {
		try {
			Field field = owner.getClass().getDeclaredField(name);
			field.setAccessible(true);
			return (T) field.get(owner);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	@SuppressWarnings("unchecked")
	static <T extends Component> T find(Container root, Class<T> type, Predicate<T> test) {
		for (Component c : root.getComponents()) {
			if (type.isInstance(c) && test.test((T) c)) return (T) c;
			if (c instanceof Container) {
				T found = find((Container) c, type, test);
				if (found != null) return found;
			}
		}
		return null;
	}

	/**
	 * The button whose tooltip or text is label.
	 */
	static AbstractButton button(Container root, String label) {
		AbstractButton b = find(root, AbstractButton.class,
			x -> label.equals(x.getToolTipText()) || label.equals(x.getText()));
		if (b == null) fail("no button " + label);
		return b;
	}

	/**
	 * Waits for a showing dialog with this title.
	 */
	static JDialog dialog(String title) throws Exception {
		JDialog[] found = new JDialog[1];
		waitFor("dialog " + title, () -> {
			for (Window w : Window.getWindows()) {
				if (w instanceof JDialog && w.isShowing() && title.equals(((JDialog) w).getTitle())) {
					found[0] = (JDialog) w;
					return true;
				}
			}
			return false;
		});
		return found[0];
	}

	/**
	 * Waits for a showing window of this class.
	 */
	@SuppressWarnings("unchecked")
	static <T extends Window> T window(Class<T> type) throws Exception {
		Window[] found = new Window[1];
		waitFor(type.getSimpleName(), () -> {
			for (Window w : Window.getWindows()) if (type.isInstance(w) && w.isShowing()) found[0] = w;
			return found[0] != null;
		});
		return (T) found[0];
	}

	/**
	 * Fills the fields of the open account dialog and presses OK; a null user keeps the one shown.
	 */
	static void enterAlias(String user, String alias) throws Exception {
		UserAlias dialog = window(UserAlias.class);
		edt(() -> {
			if (user != null) ((JTextField) field(dialog, "user")).setText(user);
			((JTextField) field(dialog, "alias")).setText(alias);
			((AbstractButton[]) field(dialog, "button"))[0].doClick();
		});
	}

	/**
	 * Logs the account in the way the host client does.
	 */
	static void login(String account) throws Exception {
		edt(() -> {
			IModulePeer peer = Mail.getInstance();
			peer.preLoginAction();
			Manager.getInstance().login(account);
			peer.setAccount(account);
			peer.postLoginAction();
		});
	}

	/**
	 * Waits for a message box, closes it and returns its text.
	 */
	static String message() throws Exception {
		JOptionPane[] pane = new JOptionPane[1];
		waitFor("a message box", () -> {
			for (Window w : Window.getWindows()) {
				if (w instanceof JDialog && w.isShowing()) {
					pane[0] = find((JDialog) w, JOptionPane.class, p -> true);
					if (pane[0] != null) return true;
				}
			}
			return false;
		});
		edt(() -> SwingUtilities.getWindowAncestor(pane[0]).setVisible(false));
		return String.valueOf(pane[0].getMessage());
	}

	/**
	 * The subjects in an account's box, read from its archive.
	 */
	static List<String> subjects(String account, String box) {
		List<String> subjects = new ArrayList<>();
		try (ZipFile zip = new ZipFile(new File(MAIL, account + File.separator + box))) {
			for (ZipEntry entry : Collections.list(zip.entries())) {
				if (entry.getName().equals("dummy")) continue;
				BeeInputStream in = new BeeInputStream(zip.getInputStream(entry));
				new MsgHeader(in);
				new SysID(in);
				subjects.add(new MsgID(in).appName);
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return subjects;
	}

	static String text(String key) {
		return Mail.bundle.getString(key);
	}

	static MailCenter center() {
		return field(Mail.getInstance(), "center");
	}

	/**
	 * Selects the account's tab and presses the box button, as a user does.
	 */
	static Organizer view(String account, String box) throws Exception {
		String tooltip = box.equals("inbox") ? "MAILCENTER_IN_TOOLTIP"
			: box.equals("outbox") ? "MAILCENTER_OUT_TOOLTIP" : "MAILCENTER_UNSENT_TOOLTIP";
		return onEdt(() -> {
			MailCenter center = center();
			center.setSelectedIndex(((UserEditor) field(center, "editor")).getIndexOf(account));
			button(Mail.getInstance().getContentPane(), text(tooltip)).doClick();
			return (Organizer) center.getSelectedComponent();
		});
	}

	/**
	 * Selects the row of the letter with this subject in the organizer's list.
	 */
	static void select(Organizer organizer, String subject) throws Exception {
		edt(() -> {
			Table table = field(organizer, "table");
			for (int i = 0; i < table.getRowCount(); i++) {
				if (((Content) table.getValueAt(i, 0)).getSubject().equals(subject)) table.setRowSelectionInterval(i, i);
			}
		});
	}

	/**
	 * Opens the letter window with New and fills in recipient, subject and text.
	 */
	static LetterCreator compose(String user, String host, String subject, String body) throws Exception {
		click(button(Mail.getInstance().getContentPane(), text("MANAGER_NEW_TOOLTIP")));
		LetterCreator creator = Mail.getInstance().getMailCreator();
		edt(() -> {
			Entity entity = field(creator, "entity");
			entity.setUser(user);
			entity.setHost(host);
			((JTextField) field(entity, "textSub")).setText(subject);
			((Letter) field(creator, "letter")).setText(body);
		});
		return creator;
	}
}
