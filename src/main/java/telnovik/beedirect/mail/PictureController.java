package telnovik.beedirect.mail;

import com.telnovik.beans.ButtonMap;
import com.telnovik.beans.ButtonMapEvent;
import com.telnovik.beans.ButtonMapListener;
import com.telnovik.beans.MapController;
import com.telnovik.gui.MessageDialog;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.image.CropImageFilter;
import java.awt.image.FilteredImageSource;
import java.awt.image.ImageProducer;
import java.util.Vector;

import javax.swing.JComponent;

/**
  * The telnovik Picture controller.
  * This controller is used in the telnovik Picture Album to traverse through the pictures.
  */

public class PictureController
extends JComponent
implements MouseListener, MapController {
	private int width = 1;
	private int height = 1;

	private static Image image = null;
	/**
	 * These are static, so every controller shares one image set and map. Building another
	 * controller replaces them for all.
	 */
	private static Image[] images = null;
	private Image current = null;
	private String name = null;
	private int states = 0;
	private static ButtonMap buttonMap;
	private int nr = 0;
	private MediaTracker mt = null;
	private Point origin = new Point();
	private Point lastPress = new Point();
	private FontMetrics fm = null;
	private String page = null;

	private Vector listeners = new Vector();

	/**
	  * Constructs an <code>PictureController</code>.
	  *
	  * @param name the name of the controller; its image and map are looked up by it.
	  * @param states the number of buttons/regions on the map.
	  */

	public PictureController(String name, int states) {
		this.name = name;
		this.states = states;

		Font controllerfont = new Font("SansSerif", Font.BOLD, 14);
		setFont(controllerfont);
		fm = getFontMetrics(controllerfont);

		try {
			Toolkit tk = getToolkit();
			image = Mail.getInstance().getImage(new StringBuffer(String.valueOf(name)).append("_controller").toString());
			mt = new MediaTracker(this);

			ImageProducer ip = image.getSource();

			mt.addImage(image, 0);
			mt.waitForID(0);

			width = image.getWidth(this);
			// The controller image stacks one strip per state. A 150 pixel image with 5 states
			// gives 30 pixel strips, strip j starting at y = j * 30.
			height = image.getHeight(this) / states;

			try {
				// The map is read from resources/maps by controller name, here picture.map. If
				// that fails, a dialog shows and buttonMap keeps its previous value.
				buttonMap = new ButtonMap(Mail.getInstance().getBytes(new StringBuffer("telnovik/beedirect/mail/resources/maps/").append(name).append(".map").toString()), width, height);
			}
			catch(Exception e) {
					MessageDialog.showDialog(
						0,
						0,
						Mail.bundle.getString("ERROR_CREATING_MAP_FAILED", new Object[] {new StringBuffer(String.valueOf(name)).append(".map").toString()}));
			}

			images = new Image[states];

			// the controller image holds one stacked strip per state
			for(int j = 0; j < states; j++) {
				images[j] = tk.createImage(new FilteredImageSource(ip, new CropImageFilter(0, j * height, width, height)));

				mt.addImage(images[j], 1);
				mt.waitForID(1);

				image.flush();
			}
			mt.waitForAll();

			// Strip 0 is the idle look. If loading is interrupted, current stays null and only the
			// page number is painted.
			current = images[0];
		}
		catch(InterruptedException ie) {}

		addMouseListener(this);
	}

	/**
	  * Registers a listener for presses on the controller.
	  */

	public void addButtonMapListener(ButtonMapListener listener){
		listeners.addElement(listener);
	}

	/**
	  * Send <i><b>ButtonMapEvents</b></i> to all registered <i><b>ButtonMapListeners</b></i>.
      */
	
	public void fireButtonMapPressed() {
		Vector targets;
		synchronized (this) { targets = (Vector) listeners.clone(); }

		ButtonMapEvent e = new ButtonMapEvent(this);

		for (int i = 0; i < targets.size(); i++) {
			ButtonMapListener client = (ButtonMapListener)targets.elementAt(i);
			client.buttonMapPressed(e);
		}
	}

	/**
	  * Returns the number of the button last pressed.
      */

	public int getButtonNr() {
		return nr;
	}

	/**
	  * Returns the preferred size of the <code>PictureController</code>.
	  */

	public Dimension getPreferredSize() { return new Dimension(width, height); }

	/**
	  * Returns the size of the <code>PictureController</code>.
	  */

	public Dimension getSize() { return getPreferredSize(); }


	/**
	  * Does nothing.
      */

	public void mouseClicked(MouseEvent e) {}

	/**
	  * Changes cursor when mouse enters the component.
      */

	public void mouseEntered(MouseEvent e) { 
		setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
	}

	/**
	  * Changes cursor when mouse exits the component.
      */

	public void mouseExited(MouseEvent e) { 
		setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}

	/**
	  * Sets location when mouse is pressed; The map is consulted.
      */

	public void mousePressed(MouseEvent e) {
		lastPress = this.getLocation();
		origin.x = e.getX();
		origin.y = e.getY();

		if(buttonMap != null) {
			// The map gives the pressed button number, which also picks the strip shown while
			// pressed.
			nr = buttonMap.getPixel(origin.x, origin.y);
		}
		current = images[nr];
		repaint();
	}

	/**
	  * Fires the buttonmap.
      */

	public void mouseReleased(MouseEvent e) {
		int x = e.getX();
		int y = e.getY();

		// A release outside the component fires no event.
		if((x >= 0 && x < width) && (y >= 0 && y < height)) {
			if(buttonMap != null) {
				nr = buttonMap.getPixel(x, y);
			}
			fireButtonMapPressed();
		}
		// Once the listeners have run, or on a release outside, the idle strip is restored.
		current = images[0];
		repaint();
	}

	/**
	  * Paints the <code>PictureController</code>.
	  */

	public void paintComponent(Graphics g) {
		if(current != null) {
			g.drawImage(current, 0, 0, this);
		}
		// The grandparent must be a PictureAlbum, since the controller sits in the album's button
		// panel.
		page = String.valueOf(((PictureAlbum)getParent().getParent()).getPictureNumber());
		// Centres the number. With width 120 and text 8 pixels wide, x is 56; y sits 5 pixels
		// below the middle.
		g.drawString(page, width / 2 - fm.stringWidth(page) / 2, height / 2 + 5);
	}

	public void removeButtonMapListener(ButtonMapListener listener) {
		listeners.removeElement(listener);
	}
}
