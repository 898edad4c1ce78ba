// Stand-in for the framework's message boxes: modal JOptionPane dialogs.
package com.telnovik.gui;

import java.awt.Component;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

/**
 * Modal message boxes. A box is an ordinary modal JDialog; the call returns when it is closed.
 */
public class MessageDialog {

	/**
	 * Message type of an error box.
	 */
	private static final int ERROR = 0;

	/**
	 * Message type of an information box.
	 */
	private static final int INFORMATION = 1;

	/**
	 * Shows a message box without a parent, centred on the screen.
	 *
	 * @param type 0 for an error, 1 for information; any other value gives a plain message.
	 * @param option the buttons; every box has a single OK button.
	 * @param message the text shown.
	 */
	public static void showDialog(int type, int option, String message) {
		showDialog(null, type, option, message);
	}

	/**
	 * Shows a message box over parent.
	 *
	 * @param parent the component the box belongs to, or null.
	 * @param type 0 for an error, 1 for information; any other value gives a plain message.
	 * @param option the buttons; every box has a single OK button.
	 * @param message the text shown.
	 */
	public static void showDialog(Component parent, int type, int option, String message) {
		int paneType = JOptionPane.PLAIN_MESSAGE;
		String title = "Message";

		if(type == ERROR) {
			paneType = JOptionPane.ERROR_MESSAGE;
			title = "Error";
		}
		else if(type == INFORMATION) {
			paneType = JOptionPane.INFORMATION_MESSAGE;
			title = "Information";
		}

		JOptionPane pane = new JOptionPane(message, paneType, JOptionPane.DEFAULT_OPTION);
		JDialog dialog = pane.createDialog(parent, title);

		dialog.setVisible(true);
		dialog.dispose();
	}

	/**
	 * Shows an error box over parent.
	 *
	 * @param parent the component the box belongs to, or null.
	 * @param message the text shown.
	 */
	public static void showErrorDialog(Component parent, String message) {
		showDialog(parent, ERROR, 1, message);
	}
}
