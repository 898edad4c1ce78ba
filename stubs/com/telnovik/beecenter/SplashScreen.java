// Stand-in for the client's splash screen: a small undecorated window with image, text and progress line.
package com.telnovik.beecenter;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Image;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JWindow;
import javax.swing.SwingConstants;

/**
 * Splash window, centred on the screen and shown on construction; dispose closes it.
 */
public class SplashScreen extends JWindow {
	private JLabel progress = null;

	/**
	 * @param image the splash image, or null.
	 * @param text the line shown under the image, e.g. the version.
	 */
	public SplashScreen(Image image, String text) {
		super();
		JPanel pane = new JPanel(new BorderLayout());
		pane.setBorder(BorderFactory.createLineBorder(Color.black));

		JLabel picture = new JLabel(text, SwingConstants.CENTER);
		if(image != null) {
			picture.setIcon(new ImageIcon(image));
			picture.setVerticalTextPosition(SwingConstants.BOTTOM);
			picture.setHorizontalTextPosition(SwingConstants.CENTER);
		}
		progress = new JLabel(" ", SwingConstants.CENTER);

		pane.add(picture, BorderLayout.CENTER);
		pane.add(progress, BorderLayout.SOUTH);
		setContentPane(pane);
		pack();
		setLocationRelativeTo(null);
		setVisible(true);
	}

	/**
	 * Shows the progress line.
	 */
	public void setProgress(String text) {
		progress.setText(text);
		// Paints at once, since the caller may keep the event thread busy while it loads.
		JComponent pane = (JComponent)getContentPane();
		pane.paintImmediately(0, 0, pane.getWidth(), pane.getHeight());
	}
}
