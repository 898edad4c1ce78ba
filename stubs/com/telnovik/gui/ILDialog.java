// Stand-in for the framework's button dialog: a JDialog that reports which of its buttons closed it.
package com.telnovik.gui;

import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.WindowConstants;

/**
 * Dialog with a row of buttons, one of them the default and one the cancel button.
 * doDialog shows it modally and returns the index of the button that closed it.
 */
public class ILDialog extends JDialog implements ActionListener {
	private JButton[] buttons = new JButton[0];
	private int defaultIndex = 0;
	private int cancelIndex = 0;
	private int result = 0;

	/**
	 * @param owner the owning dialog, or null.
	 */
	public ILDialog(Dialog owner) {
		super(owner);
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		// Closing the window counts as cancel.
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				closeDialog(false);
			}
		});
	}

	/**
	 * Sets the dialog's buttons and listens to them; their indexes are the results of doDialog.
	 */
	public void setButtons(JButton[] buttons) {
		for(int i = 0; i < this.buttons.length; i++) {
			this.buttons[i].removeActionListener(this);
		}
		this.buttons = buttons;
		for(int i = 0; i < buttons.length; i++) {
			buttons[i].addActionListener(this);
		}
	}

	/**
	 * Makes button i the default button, pressed by Enter.
	 */
	public void setDefault(int i) {
		defaultIndex = i;
		getRootPane().setDefaultButton(buttons[i]);
	}

	/**
	 * Makes button i the cancel button, whose index is returned when the window is closed.
	 */
	public void setCancel(int i) {
		cancelIndex = i;
	}

	/**
	 * Shows the dialog modally.
	 *
	 * @return the index of the button that closed it, or the cancel index.
	 */
	public int doDialog() {
		result = cancelIndex;
		setModal(true);
		setVisible(true);
		return result;
	}

	/**
	 * Closes the dialog as if the default (true) or the cancel (false) button was pressed.
	 */
	public void closeDialog(boolean ok) {
		result = ok ? defaultIndex : cancelIndex;
		setVisible(false);
	}

	/**
	 * Sizes the dialog anew to its contents.
	 */
	public void repack() {
		pack();
	}

	/**
	 * Closes the dialog when one of its buttons is pressed.
	 */
	public void actionPerformed(ActionEvent e) {
		Object source = e.getSource();

		for(int i = 0; i < buttons.length; i++) {
			if(source == buttons[i]) {
				result = i;
				setVisible(false);
				return;
			}
		}
	}
}
