package com.telnovik.session;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

/**
 * Stand-in for the host client's account selector: a modal list of the accounts known here.
 */
public class AccountSelector implements ActionListener {
	private JDialog dialog = null;
	private JList list = null;
	private JButton select = null;
	private String title = null;
	private Component parent = null;
	private boolean mustConnect = false;
	private UserAccount chosen = null;

	public AccountSelector(String title, String buttonText, String tooltip) {
		this.title = title;
		select = new JButton(buttonText);
		select.setToolTipText(tooltip);
		select.addActionListener(this);
	}

	public void setParent(Component parent) {
		this.parent = parent;
	}

	/**
	 * @param mustConnect true when the chosen account must be logged in.
	 */
	public void setMustConnect(boolean mustConnect) {
		this.mustConnect = mustConnect;
	}

	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == select) chosen = (UserAccount) list.getSelectedValue();
		dialog.dispose();
	}

	/**
	 * Shows the list modally.
	 *
	 * @return the chosen account, logged in first when it must be connected, or null on Cancel.
	 */
	public UserAccount select() {
		dialog = new JDialog(parent == null ? null : SwingUtilities.getWindowAncestor(parent), title,
			Dialog.ModalityType.APPLICATION_MODAL);
		list = new JList(Manager.getInstance().getAccounts());
		list.setSelectedIndex(0);

		JButton cancel = new JButton("Cancel");
		cancel.addActionListener(this);
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(select);
		buttons.add(cancel);

		dialog.getContentPane().add(new JScrollPane(list), BorderLayout.CENTER);
		dialog.getContentPane().add(buttons, BorderLayout.SOUTH);
		dialog.pack();
		dialog.setLocationRelativeTo(parent);
		chosen = null;
		dialog.setVisible(true);

		if (chosen != null && mustConnect) Manager.getInstance().login(chosen.getAccountId());
		return chosen;
	}
}
