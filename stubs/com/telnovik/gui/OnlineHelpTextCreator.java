// Stand-in for the framework's help text source interface.
package com.telnovik.gui;

/**
 * A window (or other object) that has a help text to show in the online help.
 */
public interface OnlineHelpTextCreator {

	/**
	 * @return the help text.
	 */
	String getHelpText();
}
