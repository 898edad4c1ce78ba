/*
 * Modal dialog, owned by the Mail window, that lists user accounts in a single-selection table and
 * lets the user add, delete, edit and reorder them. Each button hands the change to the UserEditor
 * given by setEditor, then reads the table again to set the selection and the enabled buttons.
 * setEditor and setModel must come before any button is used, and every tool button stays disabled
 * until setModel. valueChanged recomputes the move buttons whenever the selection settles,
 * including selections made by the handlers themselves.
 */
package telnovik.beedirect.mail;

import com.telnovik.gui.ImageButton;
import com.telnovik.gui.plaf.BLookAndFeel;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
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

/**
 * Dialog implementation of the
 * <code>UserEditorPeer</code> interface.
 */
public class TelnovikUserEditorPeer extends JDialog implements ActionListener, ListSelectionListener, UserEditorPeer {
	private static Dimension dpad = new Dimension(0, 0);

	private JTable users = null;

	private ImageButton add = null;

	private ImageButton delete = null;

	private ImageButton edit = null;

	private ImageButton moveUp = null;

	private ImageButton moveDown = null;

	private JButton close = null;

	/**
	 * Must be set through setEditor before any button is pressed, because actionPerformed calls it
	 * directly.
	 */
	private UserEditor editor = null;

	/**
	 * Creates a new TelnovikUserEditorPeer.
	 */
	public TelnovikUserEditorPeer() {
		super(Mail.getInstance(), true);

		Container contentPane = this.getContentPane();
		GridBagLayout gbl = new GridBagLayout();
		contentPane.setLayout(gbl);
		// One constraints object is shared by every addComponent call, which changes only the grid
		// cell, so fill, weights and insets set here carry over until they are reassigned.
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.BOTH;
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.weightx = 1;
		gbc.weighty = 1;
		gbc.insets = new Insets(5,5,5,5);

		users = new JTable();
		JScrollPane scroll = new JScrollPane(users);
		scroll.setBackground(BLookAndFeel.getGuiLight());
		users.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		users.getSelectionModel().addListSelectionListener(this);
		users.setColumnSelectionAllowed(false);
		users.setOpaque(false);
		users.setPreferredScrollableViewportSize(new Dimension(300,150));

		JPanel scrollPanel = new JPanel();
		scrollPanel.setOpaque(true);
		scrollPanel.setBackground(BLookAndFeel.getGuiLight());
		scrollPanel.setLayout(new GridLayout(1,1));
		scrollPanel.add(scroll);
		this.addComponent(contentPane, scrollPanel, gbl, gbc, 0, 0, 1, 1);

		// The panel shares gbl with the content pane; GridBagLayout keeps constraints per
		// component, so one layout holds both grids.
		JPanel buttonPanel = new JPanel(gbl);
		
		add = makeTButton( "list_add",Mail.bundle.getString("USEREDITOR_ADD"));
		delete = makeTButton( "list_delete",Mail.bundle.getString("USEREDITOR_DELETE"));
		edit = makeTButton( "list_edit", Mail.bundle.getString("USEREDITOR_EDIT"));
		moveUp = makeTButton( "list_up", Mail.bundle.getString("USEREDITOR_MOVE_UP"));
		moveDown = makeTButton( "list_down", Mail.bundle.getString("USEREDITOR_MOVE_DOWN"));
		// Everything stays disabled until setModel.
		add.setEnabled(false);
		delete.setEnabled(false);
		edit.setEnabled(false);
		moveUp.setEnabled(false);
		moveDown.setEnabled(false);

		// weighty 0 keeps the tool buttons at their own height.
		gbc.weighty = 0;
		gbc.insets = new Insets(0,0,0,0);
		this.addComponent(buttonPanel, add, gbl, gbc, 0, 0, 1, 1);
		this.addComponent(buttonPanel, delete, gbl, gbc, 0, 1, 1, 1);
		this.addComponent(buttonPanel, edit, gbl, gbc, 0, 2, 1, 1);
		gbc.weighty = 1;
		// This zero-size filler alone has weighty 1, so it takes the spare height and pushes the
		// move buttons to the bottom of the column.
		this.addComponent(buttonPanel, Box.createRigidArea(dpad), gbl, gbc, 0, 3, 1, 1);
		gbc.weighty = 0;
		this.addComponent(buttonPanel, moveUp, gbl, gbc, 0, 4, 1, 1);
		this.addComponent(buttonPanel, moveDown, gbl, gbc, 0, 5, 1, 1);

		// weightx 0 keeps the button column at its preferred width while the table takes the extra
		// width.
		gbc.weightx = 0;
		gbc.insets = new Insets(5,0,5,5);
		this.addComponent(contentPane, buttonPanel, gbl, gbc, 1, 0, 1, 1);

		gbc.insets = new Insets(0,0,5,5);
		close = new JButton(Mail.bundle.getString("USEREDITOR_CLOSE"));
		close.addActionListener(this);
		// With no fill and an EAST anchor, close keeps its own size at the right of row 1, which
		// spans both columns.
		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.EAST;
		this.addComponent(contentPane, close, gbl, gbc, 0, 1, 2, 1);

		this.pack();
	}

	/**
	 * Eventhandler.
	 * @param  evt 		An actionevent.
	 */
	public void actionPerformed(ActionEvent evt) {
		Object obj = evt.getSource();

		this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		if(obj == this.close) {
			// The dialog is hidden before the editor is told to close.
			this.setVisible(false);
			editor.close();
		}
		else if(obj == this.add) {
			// A null result adds nothing; otherwise element 0 is passed as the user and element 1
			// as the alias.
			String[] usrData = UserAlias.instance(this).getUserAlias();
			if(usrData != null) {
				// An empty list shows only the default tab, which the first account replaces.
				if(users.getRowCount() == 0) {
					editor.deleteTab(0);
				}
				editor.addTab(usrData[0], usrData[1]);
			}
			// The buttons are recomputed even if nothing was added. Example: one row selected at
			// 0, then an add gives rows 2, which enables delete, and 0 < 2 enables moveDown.
			int rows = users.getRowCount();
			int crRow = users.getSelectedRow();
			if(rows > 1) {
				delete.setEnabled(true);
			}
			if(crRow < rows) {
				moveDown.setEnabled(true);
			}
		}
		else if(obj == this.delete && users.getSelectedRow() >= 0) {
			// After a delete the selection moves to the row above, or stays at 0 when the first
			// row went. Example: 3 rows, delete row 2, leaving 2 rows with row 1 selected; delete
			// stays on and moveDown goes off, because 1 >= 2 - 1.
			int crRow = users.getSelectedRow();
			editor.deleteTab(crRow);
			if(crRow == 0) {
				users.setRowSelectionInterval(crRow,crRow);
			}
			else {
				users.setRowSelectionInterval(crRow - 1,crRow - 1);
			}
			// With one row left there is nothing to delete or reorder.
			if(users.getRowCount() <= 1) {
				delete.setEnabled(false);
				moveUp.setEnabled(false);
				moveDown.setEnabled(false);
			}
			if(users.getSelectedRow() >= users.getRowCount() - 1) {
				moveDown.setEnabled(false);
			}

		}
		else if(obj == this.edit) {
			int crRow = users.getSelectedRow();
			if(crRow >= 0) {
				// Column 0 holds the user and column 1 the alias; both pre-fill the alias
				// dialog.
				String user = (String) users.getValueAt(crRow,0);
				String alias = (String) users.getValueAt(crRow,1);
				String[] usrData = UserAlias.instance(this).getUserAlias(user, alias);
				if(usrData != null) {
					editor.editTab(crRow, usrData[0], usrData[1]);
				}
			}
		}
		else if(obj == this.moveUp) {
			int crRow = users.getSelectedRow();
			// Example: 3 rows with row 2 selected; the editor moves row 2 and the selection goes
			// to row 1, which also fires valueChanged, and moveUp stays on because the selection
			// is not 0.
			if(crRow > 0) {
				moveDown.setEnabled(true);
				editor.moveUp(crRow,(String) users.getValueAt(crRow,0));
				users.setRowSelectionInterval(crRow - 1,crRow - 1);
			}
			if(users.getSelectedRow() == 0) {
				moveUp.setEnabled(false);
			}
		}
		else if(obj == this.moveDown) {
			int crRow = users.getSelectedRow();
			// Both the selection and a row below it are required, so the last row never moves
			// down.
			if(crRow >= 0 && crRow < users.getRowCount() - 1) {
				moveUp.setEnabled(true);
				editor.moveDown(crRow,(String) users.getValueAt(crRow,0));
				users.setRowSelectionInterval(crRow + 1,crRow + 1);
			}
			if(users.getSelectedRow() >= users.getRowCount() - 1) {
				moveDown.setEnabled(false);
			}
		}
		this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}

	/**
	 * Method to add an object.
	 * @param  container 	The container.
	 * @param  c 			The component.
	 * @param  gbl 			The layout.
	 * @param  gbc 			The constraints.
	 * @param  x 			The x.
	 * @param  y 			The y.
	 * @param  w 			The width.
	 * @param h 			The height.
	 */
	private void addComponent(Container container, Component c, GridBagLayout gbl, GridBagConstraints gbc, int x, int y,
			int w, int h) {
		// Only the cell and span change here; every other constraint is taken as it stands.
		gbc.gridx = x;
		gbc.gridy = y;
		gbc.gridwidth = w;
		gbc.gridheight = h;

		gbl.setConstraints(c, gbc);
		container.add(c);
	}

	/**
	 * Makes the tool button used.
	 * @param  sID 		The id of the button.
	 * @param  sTooltip The tooltip to use for the button.
	 *
	 * @return          The button.
	 */
	private ImageButton makeTButton(String sID, String sTooltip) {
		// The icon is looked up by sID from the Mail window's images.
		ImageButton b = new ImageButton( Mail.getInstance().getImage(sID) );
		b.setToolTipText(sTooltip);
		b.addActionListener(this);

		return b;
	}

	/**
	 * Method to set the editor.
	 * @param  editor UserEditor
	 */
	public void setEditor(UserEditor editor) {
		this.editor = editor;
	}

	/**
	 * Method for setting the model.
	 * @param  model UserEditorModel
	 */
	public void setModel(UserEditorModel model) {
		// Selecting row 0 fires valueChanged, which sets the move buttons. With an empty model
		// only add is enabled.
		users.setModel(model);
		// An event that covers the whole model makes the table refresh all its rows.
		users.tableChanged(new TableModelEvent(model));
		int rows = users.getRowCount();
		add.setEnabled(true);
		if(rows > 0) {
			edit.setEnabled(true);
			// Selecting row 0 fires valueChanged, which turns moveUp off and turns moveDown on
			// when there is a second row.
			users.setRowSelectionInterval(0,0);
		}
		int crRow = users.getSelectedRow();
		if(rows > 1) {
			delete.setEnabled(true);
		}
		if(crRow > 0 && crRow < rows) {
			moveDown.setEnabled(true);
		}
		// The last column absorbs width changes, and sizeColumnsToFit(-1) fits the columns to the
		// table width at once.
		users.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
		users.sizeColumnsToFit(-1);
	}

	/**
	 * Eventhandler for a listselection.
	 * @param  evt 		A ListSelectionEvent.
	 */
	public void valueChanged(ListSelectionEvent evt) {
		ListSelectionModel lsm = (ListSelectionModel) evt.getSource();
		// Events fired while the selection is still changing are ignored, so only the final
		// selection sets the buttons.
		if(evt.getValueIsAdjusting() == true) { // Nothing for now
		}
		else {
			int rows = users.getRowCount();
			int crRow = lsm.getMinSelectionIndex();
			// Example: with 4 rows, selecting row 3 turns moveDown off and moveUp on; with no
			// selection (-1) both are off.
			if(crRow < 0 || crRow >= rows - 1) {
				moveDown.setEnabled(false);
			}
			else {
				moveDown.setEnabled(true);
			}
			if(crRow <= 0) {
				moveUp.setEnabled(false);
			}
			else {
				moveUp.setEnabled(true);
			}

			// This handler only turns add, edit and delete on, so turning them off is left to the
			// action handlers.
			if(rows > 0) {
				add.setEnabled(true);
				edit.setEnabled(true);
			}
			if(rows > 1) {
				delete.setEnabled(true);
			}
		}
	}
}
