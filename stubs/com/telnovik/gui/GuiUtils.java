// Stand-in for the framework's window helpers: only the centring the module calls.
package com.telnovik.gui;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;

/**
 * Small window helpers.
 */
public class GuiUtils {

	/**
	 * Places child in the middle of parent, or of the screen when parent is null.
	 *
	 * @param parent the window to centre on, or null for the screen.
	 * @param child the window moved.
	 */
	public static void centerOnWindow(Window parent, Window child) {
		Rectangle area = null;

		if(parent != null) {
			area = parent.getBounds();
		}
		else {
			Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
			area = new Rectangle(0, 0, screen.width, screen.height);
		}
		Dimension size = child.getSize();
		child.setLocation(area.x + (area.width - size.width) / 2,
				area.y + (area.height - size.height) / 2);
	}
}
