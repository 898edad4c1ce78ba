// Stand-in for the framework's toggle button: a plain JToggleButton showing the image.
package com.telnovik.gui;

import java.awt.Image;
import java.awt.Insets;

import javax.swing.ImageIcon;
import javax.swing.JToggleButton;

/**
 * Toggle button that shows an image; the key names it.
 */
public class BeeToggleButton extends JToggleButton {

	/**
	 * @param image the image shown; null gives a button without icon.
	 * @param key the button's key, used as its name and action command.
	 */
	public BeeToggleButton(Image image, String key) {
		super();
		if(image != null) {
			setIcon(new ImageIcon(image));
		}
		setMargin(new Insets(0, 0, 0, 0));
		setName(key);
		setActionCommand(key);
	}
}
