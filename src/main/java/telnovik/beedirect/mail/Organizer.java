/*
 * Shows the mails of one box as a sortable table beside a read-only letter view, inside a split
 * pane. viewBox fills the table's MailModel from a folder under mailPath, then selects and shows
 * the first row. Later selection changes reach valueChanged, which passes the row's message_ID to
 * view. view loads the mail through model.getMail into the Letter. A left click on the sort button
 * re-sorts with sortType, and the popup menu on that button changes sortType.
 */
package telnovik.beedirect.mail;

import com.telnovik.gui.Heading;
import com.telnovik.gui.ImageButton;
import com.telnovik.gui.MessageDialog;
import com.telnovik.gui.ThinBevelBorder;
import com.telnovik.gui.plaf.BLookAndFeel;
import com.telnovik.message.data.MailMsgSet;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.ListSelectionModel;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class Organizer
extends JPanel
implements ListSelectionListener, ActionListener {
	private JSplitPane split = null;

	private Heading info = null;
	private ImageButton sort = null;

	private JPopupMenu popup = null;
	/**
	 * Starts as sender so that it matches the popup item selected in the constructor.
	 */
	private String sortType = Table.SORT_ON_SENDER;

	/**
	 * Mail boxes live in telnovik/beedirect/mail under the user's home directory. The trailing
	 * separator lets viewBox append a box name directly.
	 */
	private String mailPath = new StringBuffer(String.valueOf(System.getProperty("user.home"))).append(File.separator).append("telnovik").
		append(File.separator).append("beedirect").append(File.separator).append("mail").append(File.separator).toString();

	private Table table = null;
	private Letter letter = null;

	/**
	  * Constructs the mail viewer.
      */

	public Organizer() {
		setLayout(new BorderLayout());

		setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		setLayout(new BorderLayout());

		info = new Heading("", false);
		JPanel buttons = new JPanel(new GridLayout(1, 3));
		sort = new ImageButton(Mail.getInstance().getImage("sort"));
		sort.setToolTipText(sortType);

		buttons.add(sort);

		JPanel top = new JPanel(new BorderLayout());
		top.add(info, BorderLayout.WEST);
		top.add(buttons, BorderLayout.EAST);
		top.setBorder(new ThinBevelBorder(EtchedBorder.RAISED));

		JPanel container = new JPanel(new BorderLayout());
		container.setBorder(new ThinBevelBorder(EtchedBorder.LOWERED));
		container.setBackground(BLookAndFeel.getGuiLight());

		container.add(top, BorderLayout.NORTH);

		table = new Table(new MailModel());
		// Every selection change, including the ones delete makes, reaches valueChanged and so
		// reloads the letter.
		table.getSelectionModel().addListSelectionListener(this);

		JScrollPane spane = new JScrollPane(table);
		spane.setBorder(new EmptyBorder(0, 0, 0, 0));
		spane.setOpaque(false);

		container.add(spane, BorderLayout.CENTER);

		split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
		split.setBorder(null);
		split.setOneTouchExpandable(true);
		split.setTopComponent(container);

		letter = new Letter();
		letter.setAreaEditable(false);
		// Edits reported by the letter go to the Mail singleton.
		letter.addChangeListener(Mail.getInstance());
		split.setBottomComponent(letter);
		split.resetToPreferredSizes();

		add(split, BorderLayout.CENTER);

		ButtonGroup group = new ButtonGroup();
		JRadioButtonMenuItem item = null;

		popup = new JPopupMenu();

		item = new JRadioButtonMenuItem(Mail.bundle.getString("TABLE_SORT_ON_SENDER"));
		group.add(item);
		item.setSelected(true);
		item.addActionListener(this);
		popup.add(item);

		item= new JRadioButtonMenuItem(Mail.bundle.getString("TABLE_SORT_ON_SUBJECT"));
		group.add(item);
		item.addActionListener(this);
		popup.add(item);

		item= new JRadioButtonMenuItem(Mail.bundle.getString("TABLE_SORT_ON_DATE"));
		group.add(item);
		item.addActionListener(this);
		popup.add(item);

		// The one button has two jobs: PopupListener opens the sort menu on a popup trigger, and a
		// plain click fires actionPerformed to re-sort.
		sort.addMouseListener(new PopupListener(this));
		sort.addActionListener(this);
	}

	public void actionPerformed(ActionEvent e) {
		String action = e.getActionCommand();

		// A click on the button keeps the current sort order and only re-sorts the table.
		if(e.getSource() == sort) {
			table.sortOn(sortType);
		}

		else {
			// A menu item's action command defaults to its text, so it is matched against the same
			// bundle strings that labelled the items. If no string matches, sortType keeps its old
			// value and the table is re-sorted anyway.
			if(action.equals(Mail.bundle.getString("TABLE_SORT_ON_SENDER"))) {
				sortType = Table.SORT_ON_SENDER;
			}
			else if(action.equals(Mail.bundle.getString("TABLE_SORT_ON_SUBJECT"))) {
				sortType = Table.SORT_ON_SUBJECT;
			}
			else if(action.equals(Mail.bundle.getString("TABLE_SORT_ON_DATE"))) {
				sortType = Table.SORT_ON_DATE;
			}
			table.sortOn(sortType);
			// The tooltip shows the Table constant itself, not the localized menu label.
			sort.setToolTipText(sortType);
		}
	}

	public void delete() {
		try {
			// Removes the selected row only when the table has rows. Any exception while removing
			// or reselecting is shown as the not-found-no-delete dialog.
			if(table.getRowCount() > 0) {
				int i = table.getSelectedRow();
				MailModel model = (MailModel)table.getModel();
				model.removeRow(i);
			}

			// Selects the last row afterwards. For example, deleting one of three rows leaves two,
			// so row 1 is selected and its mail is shown. With no rows left, the letter is
			// cleared.
			int last = table.getRowCount();
			if(last > 0) {
				table.setRowSelectionInterval(last-1, last-1);
			}
			else {
				letter.clear();
			}
		} catch(Exception e) {
				MessageDialog.showDialog(
					0,
					1,
					Mail.bundle.getString("ERROR_MAIL_NOT_FOUND_NO_DELETE"));
		}
	}

	public byte[] getAttachment() {
		return letter.getAttachment();
	}

	public String getAttachmentName() {
		return letter.getAttachmentName();
	}

	public String[] getFiles() {
		// Column 0 of each row holds its Content. The IDs come back in the order of
		// getSelectedRows, and the array is empty when nothing is selected.
		int[] rows = table.getSelectedRows();
		String[] files = new String[rows.length];
		MailModel model = (MailModel)table.getModel();

		for(int i = 0; i < files.length; i++) {
			files[i] = ((Content)model.getValueAt(rows[i], 0)).message_ID;
		}
		return files;
	}

	public MailMsgSet getLetter() {
		try {
			// Returns the selected row's mail. It returns null for an empty table, and also after
			// an exception once the not-found dialog has been shown.
			if(table.getRowCount() > 0) {
				MailModel model = (MailModel)table.getModel();
				Content cell = (Content)model.getValueAt(table.getSelectedRow(), 0);

				String file = cell.message_ID;
				return model.getMail(file);
			}
		} catch(Exception e) {
			MessageDialog.showDialog(
				0,
				1,
				Mail.bundle.getString("ERROR_MAIL_NOT_FOUND"));
		}
		return null;
	}

	public Letter getMail() {
		return letter;
	}

	public String getSelectedTab() {
		// Returns the title of the tab currently chosen in the letter view.
		return letter.getTitleAt(letter.getSelectedIndex());
	}

	public boolean hasAttachment() {
		return letter.hasAttachment();
	}

	/**
	  * Changes the information of the organizer.
	  * @param info the new information.
      */

	public void setHeader(String info) {
		this.info.setText(info);
	}

	/**
	  * Called when a row in the table is selected.
      */

	public void valueChanged(ListSelectionEvent e) {
		ListSelectionModel lsm = (ListSelectionModel)e.getSource();

		// Events fired while the selection is still being dragged are ignored, so a mail is loaded
		// once per settled selection. With several rows selected, the topmost one is shown. An empty
		// selection, as a refill or sort leaves it, shows nothing new.
		if(!e.getValueIsAdjusting() && lsm.getMinSelectionIndex() >= 0) {
			int row = lsm.getMinSelectionIndex();
			MailModel model = (MailModel)table.getModel();
			Content cell = (Content)model.getValueAt(row, 0);
			String file = cell.message_ID;
			
			view(file);
		}
	}

	private void view(String file) {
		MailModel model = (MailModel)table.getModel();
		// When the model finds no mail for the ID, the dialog is shown and the letter keeps what
		// it showed before.
		MailMsgSet mail = model.getMail(file);

		if(mail != null) {
			letter.setLetter(mail);
		}
		else {
			MessageDialog.showDialog(
				0,
				1,
				Mail.bundle.getString("ERROR_MAIL_NOT_FOUND"));
		}
	}

	public void viewBox(String path) {
		MailModel model = (MailModel)table.getModel();
		// The box name is appended to mailPath; for a box "x" the folder read is the home
		// directory followed by telnovik/beedirect/mail/x.
		model.fill(new StringBuffer(mailPath).append(path).toString());
		if(model.getRowCount() > 0) {
			// Row 0 is selected and also shown through a direct call to view. An empty box clears
			// the letter instead.
			table.setRowSelectionInterval(0, 0);		

			Content cell = (Content)model.getValueAt(0, 0);
			String file = cell.message_ID;

			view(file);
		}
		else {
			letter.clear();
		}
	}

	/**
	 * Static nested class that reaches the Organizer's private popup through the reference it is
	 * given.
	 */
	static class PopupListener extends MouseAdapter {
		private final Organizer organizer;

		PopupListener(Organizer organizer) {
			this.organizer = organizer;
		}

		private void maybeShowPopup(MouseEvent e) {
			// The same check runs on both press and release, since platforms differ in which of
			// the two is the popup trigger.
			if(e.isPopupTrigger()) {
				organizer.popup.show(e.getComponent(), e.getX(), e.getY());
			}
		}

		public void mousePressed(MouseEvent e) {
			maybeShowPopup(e);
		}

		public void mouseReleased(MouseEvent e) {
			maybeShowPopup(e);
		}
	}
}
