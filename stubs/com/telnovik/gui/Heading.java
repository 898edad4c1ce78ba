// Stand-in for the framework's heading: a bold JLabel.
package com.telnovik.gui;

import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

/**
 * Bold one-line heading; setText is JLabel's.
 */
public class Heading extends JLabel {

	/**
	 * @param text the heading text.
	 * @param centered true to centre the text, false to keep it on the left.
	 */
	public Heading(String text, boolean centered) {
		super(text, centered ? SwingConstants.CENTER : SwingConstants.LEFT);
		setFont(getFont().deriveFont(Font.BOLD));
	}
}
