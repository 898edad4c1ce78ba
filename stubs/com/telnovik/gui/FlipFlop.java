// Stand-in for the framework's button strip holder: a plain panel around the strip.
package com.telnovik.gui;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JPanel;

/**
 * Panel that holds a button strip.
 */
public class FlipFlop extends JPanel {

	/**
	 * @param strip the component shown, filling the panel.
	 */
	public FlipFlop(Component strip) {
		super(new BorderLayout());
		setOpaque(false);
		add(strip, BorderLayout.CENTER);
	}
}
