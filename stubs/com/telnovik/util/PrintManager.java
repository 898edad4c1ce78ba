// Stand-in for the framework's printer: renders the component to a PNG file instead of paper.
package com.telnovik.util;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.JComponent;

/**
 * Prints components. The "printer" is the folder named by the system property telnovik.print.dir
 * (java.io.tmpdir when unset): each print is a new PNG file there, announced on standard output.
 */
public class PrintManager {

	/**
	 * Prints the component; one with no size yet is printed at its preferred size.
	 */
	public static void printThis(JComponent component) {
		if(component.getWidth() <= 0 || component.getHeight() <= 0) {
			component.setSize(component.getPreferredSize());
			layout(component);
		}
		Dimension size = component.getSize();
		BufferedImage image = new BufferedImage(Math.max(1, size.width), Math.max(1, size.height), BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();

		g.setColor(Color.white);
		g.fillRect(0, 0, image.getWidth(), image.getHeight());
		component.print(g);
		g.dispose();

		File dir = new File(System.getProperty("telnovik.print.dir", System.getProperty("java.io.tmpdir")));
		try {
			dir.mkdirs();
			File file = File.createTempFile("print", ".png", dir);
			ImageIO.write(image, "png", file);
			System.out.println("Printed to " + file.getAbsolutePath());
		} catch(IOException e) {
			System.err.println("Printing failed: " + e.getMessage());
		}
	}

	/**
	 * Lays out a component tree that is not in a window.
	 */
	private static void layout(Component c) {
		if(c instanceof Container) {
			Container cont = (Container)c;
			cont.doLayout();
			for(int i = 0; i < cont.getComponentCount(); i++) {
				layout(cont.getComponent(i));
			}
		}
	}
}
