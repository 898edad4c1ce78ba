// Stand-in for the framework's online help: one plain window showing the help text of the active window.
package com.telnovik.gui;

import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Online help. Windows register as help text creators; showMe shows the text of the one in use.
 */
public class OnlineHelp {
	private static Vector creators = new Vector();
	private static JFrame window = null;
	private static JTextArea text = null;

	/**
	 * Registers a help text creator; registering it again makes it the most recent.
	 */
	public static synchronized void register(OnlineHelpTextCreator creator) {
		creators.removeElement(creator);
		creators.addElement(creator);
	}

	/**
	 * Opens the help window with the help text of the registered window that is active; when none
	 * is, of the most recently registered one whose window is showing, else of the most recently
	 * registered one. The window is not modal and is reused.
	 */
	public static synchronized void showMe() {
		OnlineHelpTextCreator creator = find();

		if(window == null) {
			window = new JFrame("Help");
			text = new JTextArea(20, 50);
			text.setEditable(false);
			text.setLineWrap(true);
			text.setWrapStyleWord(true);
			window.getContentPane().add(new JScrollPane(text));
			window.pack();
		}
		text.setText(creator != null ? creator.getHelpText() : "");
		text.setCaretPosition(0);
		GuiUtils.centerOnWindow(creator instanceof Window ? (Window)creator : null, window);
		window.setVisible(true);
		window.toFront();
	}

	private static OnlineHelpTextCreator find() {
		Window active = KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow();

		for(int i = creators.size() - 1; i >= 0; i--) {
			Object c = creators.elementAt(i);
			if(c == active || (c instanceof Window && ((Window)c).isActive())) {
				return (OnlineHelpTextCreator)c;
			}
		}
		for(int i = creators.size() - 1; i >= 0; i--) {
			Object c = creators.elementAt(i);
			if(c instanceof Window && ((Window)c).isShowing()) {
				return (OnlineHelpTextCreator)c;
			}
		}
		if(creators.size() > 0) {
			return (OnlineHelpTextCreator)creators.lastElement();
		}
		return null;
	}
}
