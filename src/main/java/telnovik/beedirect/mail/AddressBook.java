/*
 * Keeps one shared address book whose entries live in an AddressBookModel and in a
 * semicolon-separated file under mailPath. The first getInstance call fills the model from that
 * file. Each add, edit, remove or move changes the model and then rewrites the whole file.
 * showAddressBook builds an AddressBookFrame peer wired to this book and model on first use, and
 * getUserEntry shows that peer and returns its pick.
 */
package telnovik.beedirect.mail;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

public class AddressBook 
{
	private static AddressBook book = null;
	private AddressBookPeer peer = null;
	private AddressBookModel model = null;
        /**
         * Directory holding the file named addressbook, which is read at start and rewritten after
         * every change.
         */
        public static String mailPath = System.getProperty("user.home")+File.separator+"telnovik"+File.separator+"beedirect"+File.separator+"mail"+File.separator;

	private AddressBook()
	{
		initializeModel(); 
	}

	public void addUserEntry(UserEntry entry)
	{
		model.addUserEntry(entry);
		writeModel();
	}
	
	public void editUserEntry(int row, UserEntry entry)
	{
		model.editUserEntry(row,entry);
		writeModel();
	}

	public static AddressBook getInstance()
	{
		// The instance is built on the first call, and building it loads the file.
		if (book == null) book = new AddressBook();
		return book;
	}

	public UserEntry getUserEntry()
	{
		// With the default frame, which is modal, this call blocks until OK or Cancel hides the
		// dialog, so the peer's answer is ready here.
		showAddressBook();
		return peer.getUserEntry();
	}

	/**
	* Reads the file containing the user information and adds it to the model.
	*/

	public void initializeModel()
	{
		model = new AddressBookModel();
		InputStreamReader in = null;
		BufferedReader input = null;

		try {

			File f = new File(mailPath,"addressbook");
			// With no file yet, the model stays empty.
			if (!f.exists()) return;
			in = new FileReader(f);
			input = new BufferedReader(in);

			String line = null;
			while ((line = input.readLine()) != null) {
				// The limit -1 keeps empty fields, such as a host left empty.
				String[] t = line.split(";",-1);

				UserEntry entry = new UserEntry();
				// Each line gives one entry; if a line holds more than three fields, later triples
				// overwrite earlier ones, so a;b;c;d;e;f keeps d, e and f.
				for (int i = 0; i + 2 < t.length; i += 3) {
					String user = t[i];
					String hostType = t[i+1];
					String host = t[i+2];
					entry.setUser(user);
					entry.setHostType(hostType);
					entry.setHost(host);
				}
				model.addUserEntry(entry);
			}

			in.close();
			input.close();

		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void moveDown(int row)
	{
		model.moveDown(row);
		writeModel();
	}

	public void moveUp(int row)
	{
		model.moveUp(row);
		writeModel();
	}
	
	public void remUserEntry(int row)
	{
		model.remUserEntry(row);
		writeModel();
	}

	public void setPeer(AddressBookPeer peer)
	{
		this.peer = peer;
	}

	public void showAddressBook()
	{
		if (peer == null) {
			// The peer is built only once, and it gets the book and model before it is first
			// shown.
			setPeer(new AddressBookFrame());
			peer.setAddressBook(this);
			peer.setModel(model);
		}
		peer.setVisible(true);
	}

	public void writeModel()
	{
		int nRows, i;
		UserEntry entry = null;
		OutputStreamWriter out = null;


		try {

			String line;
			File f = new File(mailPath,"addressbook");
			out = new FileWriter(f);
			nRows = model.getRowCount();

			for (i = 0; i < nRows; i++)
			{
				entry = model.getUserEntry(i);
				line  = entry.getUser()+";"+
					entry.getHostType()+";"+
					entry.getHost()+"\n";
				// The length counts the three fields plus two semicolons and the newline, which is
				// the whole line.
				out.write(line,0,entry.getUser().length()+entry.getHostType().length()+entry.getHost().length()+3);
			}

			out.close();

		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
