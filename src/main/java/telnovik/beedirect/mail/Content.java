package telnovik.beedirect.mail;

import com.telnovik.gui.MessageDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

public final class Content {

	/**
	 * Values for type. It stays -1 only until the constructor sets it.
	 */
	protected static final int TYPE_INBOX =0;
	protected static final int TYPE_OUTBOX =1;
	protected static final int TYPE_UNSENTBOX=2;
	public int type=-1;

	/** the sender of the object (telnovik id) */
	private String sender;

	/** subject of the object */
	private String subject;

	/** priority of the mail*/
	public String priority = null;

	/** the size of the content */
	public String size = null;

	/** the date of the content */
	public String date = null;


	/** this mail identification */
	public String message_ID=null;

	/** or an inputstream */
	public InputStream stream = null;

	/**
	 * Contructs the Content class. This is the messagetype on telnovik.
	 *
	 * @param		sender 		Who sent the telnovik.
	 * @param		subject 	The subject of the object
	 * @param		message_ID 	the file containing the content(ID)
	 * @param		priority 	The priority of the object
	 */
	public Content(String sender, String subject, String message_ID,
	byte priority, int size, String date, int type){
		this.sender = sender;
		this.subject = subject;
		// Stored as decimal strings: priority 3 gives "3", size 2048 gives "2048".
		this.priority = new Byte(priority).toString();
		this.size = new Integer(size).toString();
		this.date = date;
		// Used as a file path by getFile and getInputStream.
		this.message_ID=message_ID;
		this.type=type;
	}

	public String getDate() {
		return date;
	}

	public File getFile() {
		return new File(message_ID);
	}

	public InputStream getInputStream() {
		try {
			// Opens a new stream on each call; the caller must close it.
			return new FileInputStream(message_ID);
		}
		catch(Exception e){
			// Any failure shows an error dialog and returns null, so callers must handle null.
			MessageDialog.showDialog(0,
			1,
			Mail.bundle.getString("ERROR_MAIL_NOT_FOUND"));
		}
		return null;
	}

	public String getSender() {
		return sender;
	}

	public String getSize() {
		return size;
	}

	public String getSubject() {
		return subject;
	}

}
