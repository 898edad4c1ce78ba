// Stand-in for the framework's image button: a plain JButton showing the image.
package com.telnovik.gui;

import java.awt.Image;
import java.awt.Insets;

import javax.swing.ImageIcon;
import javax.swing.JButton;

/**
 * Button that shows an image instead of a text.
 */
public class ImageButton extends JButton {

	/**
	 * @param image the image shown; null gives a button without icon.
	 */
	public ImageButton(Image image) {
		super();
		if(image != null) {
			setIcon(new ImageIcon(image));
		}
		setMargin(new Insets(0, 0, 0, 0));
	}
}
