package com.telnovik;

import com.telnovik.module.IModuleDescriptor;
import com.telnovik.module.IModulePeer;
import com.telnovik.module.Module;
import com.telnovik.session.Manager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import telnovik.beedirect.mail.Mail;
import telnovik.beedirect.mail.MailDescriptor;
import telnovik.beedirect.mail.MailInitializer;

/**
 * Stand-in for the desktop client that hosts the mail module: it starts the module, shows a
 * desktop with the module's entry and logs the accounts given on the command line in.
 * Usage: Client [-offline] user@host ...; with -offline the accounts are known but not logged in.
 */
public class Client {

	/**
	 * The client's data folder, ending in a separator.
	 */
	public static String home = System.getProperty("user.home") + File.separator + "telnovik" + File.separator;

	public static void main(final String[] args) throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				start(args);
			}
		});
	}

	private static void start(String[] args) {
		boolean offline = args.length > 0 && args[0].equals("-offline");

		new MailInitializer();
		IModulePeer peer = Mail.getInstance();
		final Module module = new Module(peer);
		peer.setModule(module);
		module.startup();

		// The desktop: one entry made from the module's descriptor; using it starts the module.
		IModuleDescriptor descriptor = new MailDescriptor();
		JButton entry = new JButton(descriptor.getDeskName(), new ImageIcon(module.getImage(descriptor.getIconName())));
		entry.setToolTipText(descriptor.getToolTip());
		entry.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				module.startup();
			}
		});
		JFrame desktop = new JFrame("Desktop");
		desktop.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		desktop.getContentPane().add(entry);
		desktop.pack();
		desktop.setVisible(true);

		for (int i = offline ? 1 : 0; i < args.length; i++) {
			Manager.getInstance().addAccount(args[i]);
			if (!offline) {
				peer.preLoginAction();
				Manager.getInstance().login(args[i]);
				peer.setAccount(args[i]);
				peer.postLoginAction();
			}
		}
	}
}
