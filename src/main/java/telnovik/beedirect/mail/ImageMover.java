/*
 * A panel with no layout manager that holds one label showing an image, which the user drags about
 * with the mouse. mousePressed records the press point and the label's position, and mouseDragged
 * moves the label by the pointer's offset from that press, so each drag relies on a press first.
 */
package telnovik.beedirect.mail;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class ImageMover
	extends JPanel
	implements MouseListener, MouseMotionListener {

	private JLabel	view = null;
	private ImageIcon	im = null;
	private Point	start = null;
	private Point	loc = null;

	public ImageMover() {
		super();
		// The null layout keeps the positions that setBounds and setLocation give the label.
		setLayout(null);

		view = new JLabel();
		add(view);

		addMouseListener(this);
		addMouseMotionListener(this);
	}

	public void mouseClicked(MouseEvent e) {}

	public void mouseDragged(MouseEvent e) {
		Point	p = e.getPoint();
		// E.g. press at (10,10) with the label at (50,40), drag to (25,5): label moves to (65,35).
		view.setLocation(
		(int) (p.getX() - start.getX() + loc.getX()),
		(int) (p.getY() - start.getY() + loc.getY()));
	}

	public void mouseEntered(MouseEvent e) {
		if (view.getIcon() == null) {
			return;
		}

		getTopLevelAncestor().setCursor(
		Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
	}

	public void mouseExited(MouseEvent e) {
		getTopLevelAncestor().setCursor(
		Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}

	public void mouseMoved(MouseEvent e) {}

	public void mousePressed(MouseEvent e) {
		start = e.getPoint();
		loc =   view.getLocation();
	}

	public void mouseReleased(MouseEvent e) {}

	public void setImage(ImageIcon image) {
		view.setIcon(image);

		int	width = image.getIconWidth();
		int	height = image.getIconHeight();
		int	pWidth = getParent().getPreferredSize().width;
		int	pHeight = getParent().getPreferredSize().height;
		// center the image in the parent
		int	left =  (pWidth - width) / 2;
		int	top =   (pHeight - height) / 2;

		view.setBounds(left, top, width, height);
	}
}
