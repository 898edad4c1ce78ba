// Stand-in for the framework's thin bevel border: a one pixel raised or lowered bevel.
package com.telnovik.gui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.border.AbstractBorder;
import javax.swing.border.EtchedBorder;

/**
 * One pixel bevel, in the colours of the component's background.
 */
public class ThinBevelBorder extends AbstractBorder {
	private int type = EtchedBorder.RAISED;

	/**
	 * @param type EtchedBorder.RAISED or EtchedBorder.LOWERED.
	 */
	public ThinBevelBorder(int type) {
		this.type = type;
	}

	public Insets getBorderInsets(Component c) {
		return new Insets(1, 1, 1, 1);
	}

	public Insets getBorderInsets(Component c, Insets insets) {
		insets.top = insets.left = insets.bottom = insets.right = 1;
		return insets;
	}

	public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
		Color back = c.getBackground();
		Color light = back.brighter();
		Color dark = back.darker();
		Color saved = g.getColor();

		// Raised: light on top and left, dark on bottom and right; lowered the other way round.
		g.setColor(type == EtchedBorder.LOWERED ? dark : light);
		g.drawLine(x, y, x + width - 1, y);
		g.drawLine(x, y, x, y + height - 1);
		g.setColor(type == EtchedBorder.LOWERED ? light : dark);
		g.drawLine(x, y + height - 1, x + width - 1, y + height - 1);
		g.drawLine(x + width - 1, y, x + width - 1, y + height - 1);
		g.setColor(saved);
	}
}
