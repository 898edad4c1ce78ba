/*
 * Modal Swing dialog that shows the address book model in a single-selection table, with image
 * buttons to add, delete, edit and reorder entries and OK/Cancel buttons to close. Each list
 * button calls the AddressBook, which changes the model and rewrites its file; the table then
 * redraws from the model's events. The enabled state of delete and the move buttons is kept in
 * step with the row count and selection, both in actionPerformed and in valueChanged. AddressBook
 * calls setAddressBook and setModel before showing the dialog, and getUserEntry reports the
 * selected row only after OK.
 */
package telnovik.beedirect.mail;

import com.telnovik.gui.ImageButton;
import com.telnovik.gui.plaf.BLookAndFeel;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;

public class AddressBookFrame 
	extends		JDialog
	implements	AddressBookPeer,
			ActionListener,
			ListSelectionListener
{
	/**
	 * Zero-size filler that takes the spare space when given weight 1, pushing the move buttons
	 * down and OK/Cancel to the right.
	 */
	private static Dimension dpad 	= new Dimension(0,0);

	private	AddressBook book	= null;
	private	JTable	table		= null;
	private JButton	ok		= null;
	private	JButton	cancel		= null;
	private ImageButton	add		= null;
	private ImageButton	delete		= null;
	private ImageButton	edit		= null;
	private ImageButton	moveUp		= null;
	private ImageButton	moveDown	= null;

	/**
	 * 0 means OK and 1 means Cancel. It starts at 1 and getUserEntry sets it back to 1, so closing
	 * the dialog any other way yields no entry.
	 */
	private int buttonpressed = 1;

	public AddressBookFrame()
	{
		setModal(true);
		setTitle("Simple AddressBook");

		Container content = getContentPane();

		// The same layout object and the same left constraints serve content, buttongroup and
		// ok_cancel; setConstraints copies gbc, so changing left after an add affects only later
		// components.
		GridBagLayout layout = new GridBagLayout();
		content.setLayout(layout);

		GridBagConstraints left = new GridBagConstraints();
		left.fill    	= GridBagConstraints.BOTH;
		left.anchor 	= GridBagConstraints.CENTER;
		left.weightx 	= 1.0;
		left.weighty 	= 1.0;
		left.insets 	= new Insets(5,5,0,5);

		table = new JTable();
		JScrollPane pane = new JScrollPane(table);
		pane.setBackground(BLookAndFeel.getGuiLight());
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table.getSelectionModel().addListSelectionListener(this);
		table.setColumnSelectionAllowed(false);
		table.setOpaque(false);
		table.setPreferredScrollableViewportSize(new Dimension(300,150));

		JPanel p = new JPanel();
		p.setOpaque(true);
		p.setBackground(BLookAndFeel.getGuiLight());
		p.setLayout(new GridLayout(1,1));
		p.add(pane);

		// The table fills cell (0,0), and with both weights at 1 it takes the spare width and
		// height.
		addComponent(content, p,	layout, left, 0, 0, 1, 1);

		JPanel buttongroup = new JPanel(layout);

		add	= makeTButton("list_add",Mail.bundle.getString("USEREDITOR_ADD"));
		delete	= makeTButton("list_delete",Mail.bundle.getString("USEREDITOR_DELETE"));
		edit	= makeTButton("list_edit",Mail.bundle.getString("USEREDITOR_EDIT"));
		moveUp	= makeTButton("list_up",Mail.bundle.getString("USEREDITOR_MOVE_UP"));
		moveDown= makeTButton("list_down",Mail.bundle.getString("USEREDITOR_MOVE_DOWN"));

		// Nothing is selected yet; setModel turns on delete and move down once rows exist.
		moveUp.setEnabled(false);
		moveDown.setEnabled(false);
		delete.setEnabled(false);

		left.weighty = 0;
		left.insets = new Insets(0,0,0,0);

		addComponent(buttongroup, add,		layout, left, 0, 0, 1, 1);
		addComponent(buttongroup, delete,	layout, left, 0, 1, 1, 1);
		addComponent(buttongroup, edit,		layout, left, 0, 2, 1, 1);

		left.weighty = 1;
		addComponent(buttongroup, Box.createRigidArea(dpad), layout,left, 0, 3, 1, 1);

		left.weighty = 0;
		addComponent(buttongroup, moveUp,	layout, left, 0, 4, 1, 1);
		addComponent(buttongroup, moveDown,	layout, left, 0, 5, 1, 1);

		left.weightx = 0;
		left.insets = new Insets(5,0,0,5);

		// With weightx 0, the button column keeps its width beside the table.
		addComponent(content, buttongroup, 	layout,left, 1, 0, 1, 1);

		JPanel ok_cancel = new JPanel(layout);

		ok		= new JButton("OK");
		cancel		= new JButton("Cancel");

		left.insets = new Insets(0,5,0,0);
		
		left.weightx = 1;
		left.weighty = 0;
		addComponent(ok_cancel, Box.createRigidArea(dpad), layout,left, 0, 0, 1, 1);
		
		left.weightx = 0;
		addComponent(ok_cancel, ok,		layout, left, 1, 0, 1, 1);
		addComponent(ok_cancel, cancel,		layout, left, 2, 0, 1, 1);

		left.fill    	= GridBagConstraints.BOTH;
		left.anchor 	= GridBagConstraints.CENTER;
		left.weightx 	= 1.0;
		left.insets 	= new Insets(5,5,5,5);

		// The OK/Cancel row spans both columns under the table and the button column.
		addComponent(content, ok_cancel, layout, left, 0, 1, 2, 1);
		
		ok.addActionListener(this);
		cancel.addActionListener(this);
		pack();

	}

	/**
	 * Tells the buttons apart by event source. OK and Cancel only record the choice and hide the
	 * modal dialog, which lets the caller's setVisible call return.
	 */
	public void actionPerformed(ActionEvent evt)
	{
		Object o = evt.getSource();

		if (o == ok)
		{
			buttonpressed = 0;
			setVisible(false);
		} else
		if (o == cancel)
		{
			buttonpressed = 1;
			setVisible(false);
		} else
		if (o == add)
		{
			UserEntryInput dlg = UserEntryInput.getInstance(this);

			// Get a UserEntry from an input dialog
			UserEntry entry = dlg.getUserEntry();

			// If cancelled, this method returns a null
			if (entry != null)
				book.addUserEntry(entry);

			// Adding does not change the selection. A selected index is below the row count, and
			// no selection gives -1, so this test turns move down on after every add.
			int rows = table.getRowCount();
			int row	 = table.getSelectedRow();

			// Delete is enabled once there is a row.
			if (rows > 0)
				delete.setEnabled(true);
			if (row < rows)
				moveDown.setEnabled(true);
		} else
		if (o == delete)
		{
			int row = table.getSelectedRow();
			if (row < 0) return;

			// Removing through the book also rewrites the file.
			book.remUserEntry(row);
			// select the previous row, or the first one if the first row was deleted
			int newRow = row > 0 ? row-1 : 0;
			// Example: deleting row 3 of 5 selects row 2; deleting row 0 selects the new row 0 if
			// any row is left.
			if (newRow < table.getRowCount())
				table.setRowSelectionInterval(newRow,newRow);

			// With one row or none, there is nothing to reorder.
			if (table.getRowCount() <= 1) {
				moveUp.setEnabled(false);
				moveDown.setEnabled(false);
			}
			
			if (table.getRowCount() == 0)
				delete.setEnabled(false);
			if (table.getSelectedRow() >= table.getRowCount()-1)
				moveDown.setEnabled(false);
			
		} else
		if (o == edit)
		{
			int row = table.getSelectedRow();
			if (row < 0) return;

			// The edit dialog gets the current entry, and a non-null result replaces that row and
			// rewrites the file.
			AddressBookModel model = (AddressBookModel)table.getModel();
			UserEntry oldEntry = model.getUserEntry(row);

			UserEntryInput dlg = UserEntryInput.getInstance(this);
			// Get a UserEntry from an input dialog
			UserEntry newEntry = dlg.getUserEntry(oldEntry);

			// If cancelled, this method returns a null
			if (newEntry != null)
				book.editUserEntry(row, newEntry);
		} else
		if (o == moveUp)
		{
			int row = table.getSelectedRow();

			// Example: moving row 2 up swaps rows 1 and 2 in the model and selects row 1, so the
			// selection follows the entry; the entry is then no longer last, so move down comes
			// on.
			if (row > 0) {
				moveDown.setEnabled(true);
				book.moveUp(row);
				table.setRowSelectionInterval(row-1,row-1);
			}
			if (table.getSelectedRow() == 0)
				moveUp.setEnabled(false);
			
		}  else
		if (o == moveDown)
		{
			int row = table.getSelectedRow();

			// The last row cannot move down; -1 means no row is selected.
			if (row >= 0 && row < (table.getRowCount()-1)) {
				moveUp.setEnabled(true);
				book.moveDown(row);
				// The selection follows the moved entry to its new row.
				table.setRowSelectionInterval(row+1,row+1);
			}
			if (table.getSelectedRow() >= table.getRowCount()-1)
				moveDown.setEnabled(false);
		} 
	}

	/**
	 * Places co at cell (x,y), spanning width by height, with whatever fill, weight and insets gbc
	 * holds at that moment.
	 */
	private void addComponent(Container c, Component co,
				  GridBagLayout gbl, GridBagConstraints gbc,
				  int x, int y, int width, int height) {
		gbc.gridx 	= x;
		gbc.gridy 	= y;
		gbc.gridwidth 	= width;
		gbc.gridheight 	= height;
		gbl.setConstraints(co, gbc);
		c.add(co);
	}

	public UserEntry getUserEntry()
	{
		UserEntry entry = null;

		// An entry is returned only after OK with a row selected.
		if (buttonpressed == 0 && table.getSelectedRow() >= 0) {
			AddressBookModel model = (AddressBookModel)table.getModel();
			int row  = table.getSelectedRow();
			entry    = model.getUserEntry(row);
		}
		buttonpressed = 1;
		return entry;
	}

	/**
	 * Loads the named image through Mail and registers this dialog as the listener, so clicks land
	 * in actionPerformed.
	 */
	private ImageButton makeTButton(String name, String desc) 
	{
		ImageButton b = new ImageButton(Mail.getInstance().getImage(name));
		b.setToolTipText(desc);
		b.addActionListener(this);
		return b;
	}

	public void setAddressBook(AddressBook book)
	{
		this.book = book;
	}

	public void setModel(AddressBookModel model)
	{
		table.setModel(model);
		// Forces the table to rebuild its columns and rows from the new model. This clears the
		// selection, so it comes before the first row is selected.
		table.tableChanged(new TableModelEvent(model));
		if (table.getRowCount() > 0)
			table.setRowSelectionInterval(0,0);

		int rows = table.getRowCount();
		int row	 = table.getSelectedRow();

		if (rows > 0)
			delete.setEnabled(true);
		if (row < rows)
			moveDown.setEnabled(true);

		// The last column absorbs any change in table width.
		table.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
		table.sizeColumnsToFit(-1);
	}

	/**
	 * Keeps the move buttons in line with the selected row once the selection has settled. An
	 * empty selection reports -1 and turns both off.
	 */
	public void valueChanged(ListSelectionEvent e)
	{
		ListSelectionModel lsm = (ListSelectionModel)e.getSource();
		if (!e.getValueIsAdjusting())
		{
			int rows = table.getRowCount();
			// Example with 4 rows: selecting row 3 turns move down off and move up on, and
			// selecting row 0 turns move up off.
			int row = lsm.getMinSelectionIndex();
			if (row < 0 || row >= rows-1)
				moveDown.setEnabled(false);
			else
				moveDown.setEnabled(true);

			if (row <= 0)
				moveUp.setEnabled(false);
			else 
				moveUp.setEnabled(true);
		
		}
	}
}
