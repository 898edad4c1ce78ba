package telnovik.beedirect.mail;

import com.telnovik.gui.plaf.BLookAndFeel;
import com.telnovik.message.data.FieldData;
import com.telnovik.message.data.FieldDef;
import com.telnovik.message.data.ILMime;
import com.telnovik.message.data.MailMsgSet;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.io.File;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextPane;
import javax.swing.border.CompoundBorder;

/**
 * The tab order is fixed: 0 is the letter text, 1 the pictures and 2 the attachments. clear(),
 * setNPictures() and setNAttachments() address titles by these indices.
 */
public class Letter extends JTabbedPane {
	private Attachment		attachment = null;
	private JTextPane		area = null;				// letter
	private MimeDropzone	dropzone = null;					// attachment
	private PictureAlbum	pictureAlbum = null;				// pictures

	private static final String	MAIL_TAB_LETTER =			// name of the tab
			Mail.bundle.getString("MAIL_TAB_LETTER");
	private static final String	MAIL_TAB_PICTURE =			// name of the tab
			Mail.bundle.getString("MAIL_TAB_PICTURE");

	private static final String	MAIL_TAB_ATTACHMENT =		// name of the tab
			Mail.bundle.getString("MAIL_TAB_ATTACHMENT");	// attachment

	/**
	 * Constructs a Letter object.
	 */
	public Letter() {
		super();
		JPanel	panel = new JPanel(new GridLayout(1, 1));

		panel.setBackground(BLookAndFeel.getGuiMedium());
		area = new JTextPane();
		area.setBackground(Color.white);

		JComponent	jc = new JScrollPane(area);

		jc.setBorder(null);
		panel.add(jc);

		// Here border is added around the panel
		panel.setBorder(
		new CompoundBorder(
		BorderFactory.createEmptyBorder(5, 5, 5, 5),
		BorderFactory.createLineBorder(BLookAndFeel.getGuiDark()))); // outside
		dropzone = new MimeDropzone();		// advanced attachments storage
		pictureAlbum = new PictureAlbum();	// advanced attachments storage

		// Add all tabs
		addTab(
		MAIL_TAB_LETTER,
		new ImageIcon(Mail.getInstance().getImage("enveloppe")),
		panel);
		addTab(
		MAIL_TAB_PICTURE,
		new ImageIcon(Mail.getInstance().getImage("image_tab")),
		pictureAlbum);

		addTab(
		MAIL_TAB_ATTACHMENT,
		new ImageIcon(Mail.getInstance().getImage("attachment")),
		dropzone);
	}

	/**
	 * Clears the letter
	 */
	public void clear() {
		// Removes the counts that setNPictures() and setNAttachments() append to the titles.
		setTitleAt(1, MAIL_TAB_PICTURE);
		setTitleAt(2, MAIL_TAB_ATTACHMENT);
		area.setText("");
		pictureAlbum.clear();
		dropzone.clear();
		setSelectedIndex(0);
	}

	/**
	 * Gets the attachment data of the dropzone.
	 *
	 * @return the attachment as binary data.
	 */
	public byte[] getAttachment() {
		return dropzone.getAttachment();
	}

	public String getAttachmentName() {
		return dropzone.getAttachmentName();
	}

	public Vector getAttachments() {
		return dropzone.getAttachments();
	}

	/**
	 * @see javax.swing.JComponent#getMaximumSize()
	 */
	public Dimension getMaximumSize()
	{
		// Minimum, maximum and preferred size all follow the text pane's preferred size. Layouts
		// that honour them size the pane by its text rather than by the space available.
		return this.getPreferredSize();
	}

	/**
	 * @see javax.swing.JComponent#getMinimumSize()
	 */
	public Dimension getMinimumSize()
	{
		return this.getPreferredSize();
	}

	public Vector getPictures() {
		return pictureAlbum.getPictures();
	}

	/**
	 * @see javax.swing.JComponent#getPreferredSize()
	 */
	public Dimension getPreferredSize()
	{
		return area.getPreferredSize();
	}

	/**
	 * Gets the current text in this Letter.
	 *
	 * @return a String containing the current text of the Letter.
	 */
	public String getText() {
		return area.getText();
	}

	/**
	 * Test is the current letter has attachments.
	 *
	 * @return true if letter has attachments.
	 */
	public boolean hasAttachment() {
		return dropzone.hasAttachment();
	}

	/**
	 * Returns the component to print.
	 */
	public JComponent print() {
		// Only the text pane is returned, so pictures and attachments are not printed.
		return area;
	}

	/**
	 * Sets whether the text in this Letter is modifiable.
	 *
	 * @param canEdit	true if this Letter is editable.
	 */
	public void setAreaEditable(boolean canEdit) {
		area.setEditable(canEdit);
	}

	/**
	 * Adds the file to the attachments.
	 * @param file a File.
	 */
	public void setAttachment(File file) {
		dropzone.readFile(file);
	}

	public void setAttachments()
	{}

	public void setLetter(MailMsgSet mailMsg) {
		// Clearing first means a message without fields leaves an empty letter rather than the
		// previous one.
		clear();

		if ((mailMsg.msgData.fieldData == null) ||
		(mailMsg.msgData.fieldData.length == 0)) {
			return;
		}

		// add text
		if ((mailMsg.msgData.fieldData[0].elem != null) &&
		(mailMsg.msgData.fieldData[0].elem.length > 0)) {
			// Element 0 of field 0 holds the body as a String.
			area.setText((String) mailMsg.msgData.fieldData[0].elem[0].obj);
		}

		// add pictures
		if (mailMsg.msgData.ar1 > 1) {
			FieldData		icons = mailMsg.msgData.fieldData[1];
			Vector			pics = new Vector();

			for (int i = 0; i < icons.elem.length; i++) {
				// Each picture element holds an ILMime, and only its data is kept.
				pics.add(((ILMime) icons.elem[i].obj).getData());
			}

			pictureAlbum.setPictures(pics);
			// The title shows the album's own count after setPictures, for example
			// MAIL_TAB_PICTURE + " 3".
			setNPictures(pictureAlbum.getNPictures());
		}

		// add attachments
		if (mailMsg.msgDef.fieldDef.length > 0) {
			FieldDef				def = null;
			Vector vect = new Vector();

			for (int i = 0; i < mailMsg.msgDef.fieldDef.length; i++) {
				def = mailMsg.msgDef.fieldDef[i];
				// One attachment item is built per field definition, from its mimeRes, mType and
				// fldName.
				vect.add(
				new AttachmentItem(
					def.mimeRes, def.mType, def.fldName));
			}

			dropzone.setAttachments(vect);
			setNAttachments(dropzone.getNAttachments());
		}
	}

	public void setNAttachments(int num) {
		// The title becomes the base name, a space and the count, for example MAIL_TAB_ATTACHMENT
		// + " 2".
		setTitleAt(2, MAIL_TAB_ATTACHMENT + " " + num);
	}

	/**
	 * Set the number of pitures.
	 * @param num : the number of pictures.
	 */
	public void setNPictures(int num) {
		setTitleAt(1, MAIL_TAB_PICTURE + " " + num);
	}

	/**
	 * Adds the image file to the picture album.
	 * @param file a File.
	 */
	public void setPicture(File file) {
		pictureAlbum.readFile(file);
	}

	/**
	 * Sets the current text of this Letter.
	 *
	 * @param text		the desired new text.
	 */
	public void setText(String text) {
		area.setText(text);
	}
}
