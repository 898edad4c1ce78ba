// Stand-in for the framework's look and feel: only the three interface colours.
package com.telnovik.gui.plaf;

import java.awt.Color;

/**
 * The light, medium and dark colours of the client's interface.
 */
public class BLookAndFeel {
	private static final Color light = new Color(236, 236, 226);
	private static final Color medium = new Color(204, 204, 190);
	private static final Color dark = new Color(102, 102, 90);

	public static Color getGuiLight() {
		return light;
	}

	public static Color getGuiMedium() {
		return medium;
	}

	public static Color getGuiDark() {
		return dark;
	}
}
