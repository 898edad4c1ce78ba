package telnovik.beedirect.mail;

import com.telnovik.beans.ButtonMapEvent;
import com.telnovik.beans.ButtonMapListener;
import com.telnovik.beecenter.BlockLayout;
import com.telnovik.gui.MessageDialog;
import com.telnovik.gui.plaf.BLookAndFeel;
import com.telnovik.media.MimeSniffer;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.border.CompoundBorder;

/**
  * The telnovik Picture album is used to display and capture pictures.
  * It features a controller to traverse through the pictures.
  * It also supports drag-and-drop operations.
  */

public class PictureAlbum
extends JPanel
implements DropTargetListener, ButtonMapListener {

	private DropTarget zone = null;

	private static final DataFlavor javaFileListFlavor = DataFlavor.javaFileListFlavor;
	private static final DataFlavor[] flavors = { javaFileListFlavor };

	private ImageMover mover = null;
	private Vector pics = null;
	private Vector files = new Vector();

	private PictureController controller = null;
	/**
	 * Index of the displayed picture in pics; -1 means the album is empty.
	 */
	private int current = -1;

	private Point start = null;
	private Point loc = null;
	private Point cur = null;

	/**
	  * Constructs the picture album.
	  */

	public PictureAlbum() {
		pics = new Vector();
		setLayout(new BorderLayout());

		BlockLayout bl = new BlockLayout();
		JPanel main = new JPanel(bl);

		JPanel dummy = new JPanel();
		dummy.setOpaque(false);
		mover = new ImageMover();

		main.add(dummy, "block");
		main.add(mover, "active");
		bl.active(true);

		main.setBorder(
			new CompoundBorder(
				BorderFactory.createEmptyBorder(5, 5, 5, 5),
				BorderFactory.createLineBorder(BLookAndFeel.getGuiDark())));

		// Drops are received on the empty block panel, not on the picture itself, and only as
		// copies.
		zone = new DropTarget(dummy, DnDConstants.ACTION_COPY, this);
		
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.CENTER));
		controller = new PictureController("picture", 5);
		controller.addButtonMapListener(this);
		buttons.add(controller);

		add(main, BorderLayout.CENTER);
		add(buttons, BorderLayout.SOUTH);
	}

	/**
	  * Called when the mouse position is registered.
	  * @param e a mouse event.
	  */

	public void buttonMapPressed(ButtonMapEvent e) {
		// Map values outside 1 to 4 are ignored. Each move is skipped when already at that end, so
		// nothing is redrawn.
		switch(e.getButtonNr()) {
			// first picture in the album.
			case 1:
				if(current > 0) {
					current = 0;
					viewPicture((ImageIcon)pics.elementAt(current));
				}
			break;
			// back in the album.
			case 2:
				if(current > 0) {
					current--;
					viewPicture((ImageIcon)pics.elementAt(current));
				}
			break;
			// forward in the album.
			case 3:
				if(current < pics.size() - 1) {
					current++;
					viewPicture((ImageIcon)pics.elementAt(current));
				}
			break;
			// last picture in the album.
			case 4:
				if(current < pics.size() - 1) {
					current = pics.size() - 1;
					viewPicture((ImageIcon)pics.elementAt(current));
				}
			break;
			default:
		}
	}

	/**
	  * Empties the pictures container.
	  */

	public void clear() {
		pics.clear();
		files.clear();
		current = -1;
		validate();
		repaint();
	}

	/**
	  * Accepts any object being dragged onto the album.
	  */

	public void dragEnter(DropTargetDragEvent e) { e.acceptDrag(DnDConstants.ACTION_COPY); }

	/**
	  * Does nothing.
	  */

	public void dragExit(DropTargetEvent e) {}

	/**
	  * Does nothing.
	  */

	public void dragOver(DropTargetDragEvent e) {}

	/**
	  * Reads the files being dropped onto the album and displays their content.
	  * Drops from within the application are rejected.
	  */

	public void drop(DropTargetDropEvent e) {
		DataFlavor chosen = null;

		// Only drops from outside the application are read, and only as a file list.
		if(!e.isLocalTransfer()) {
			chosen = javaFileListFlavor;
		}
		if(chosen == null) {
			e.rejectDrop();
			return;
		}

		Transferable t = null;
		Object obj = null;
		// The drop must be accepted before its data is read. Any failure, including missing data,
		// completes the drop as failed.
		try {	
			// make sure the drop action accepts copy
			e.acceptDrop(DnDConstants.ACTION_COPY);

			// retrieve the dropped object
			t = e.getTransferable();
			obj =  t.getTransferData(chosen);
			
			if(obj == null) {
				throw new NullPointerException();
			}
		} catch(Throwable t1) {
			t1.printStackTrace();
			e.dropComplete(false);
			return;
		}

		// a list of dropped files
		if(obj instanceof List) {
			readFileList((List)obj);
		}
		// Data that is not a list is still reported as a completed drop, with nothing added.
		e.dropComplete(true);
	}

	/**
	  * Does nothing.
	  */

	public void dropActionChanged(DropTargetDragEvent e) {}

	/**
	  * Returns the number of pictures in the album.
	  */

	public int getNPictures() {
		// Counts the raw image bytes in files rather than the icons.
		return files.size();
	}

	/**
	  * Returns the current number of picture being displayed.
	  */

	public int getPictureNumber() {
		// One-based for display, so an empty album reports 0.
		return (current + 1);
	}

	/**
	  * Returns all the pictures in the album.
	  */

	public Vector getPictures() {
		// Returns the live vector of raw bytes, so changing it changes the album.
		return files; 
	}

	private Image makeImage(File f) {
		int size = (int)f.length();
		byte buffer[] = new byte[size];

		try {
			FileInputStream in = new FileInputStream(f);
			in.read(buffer);
			in.close();

			return Toolkit.getDefaultToolkit().createImage(buffer);
		} catch (IOException e) {
			return null;
		}	
	}

	/**
	  * Reads a file into the pictures container.
	  */

	public synchronized void readFile(File fn) {
		// Anything other than GIF or JPEG, as sniffed from the content, is refused with a dialog
		// and nothing is added.
		if(!MimeSniffer.sniffType(fn).equals("image/gif") && !MimeSniffer.sniffType(fn).equals("image/jpeg")) {
			MessageDialog.showDialog(
				Mail.getInstance().getMailCreator(),
				1,
				1,
				Mail.bundle.getString("PICTUREALBUM_ONLY_GIF_JPEG"));
		}
		else {
			AttachmentItem item = new AttachmentItem(fn);
		
			byte[] obj = null;
			Image image = null;
			ImageIcon icon = null;
	
			if((obj = item.getMimeData()) != null) {
				image = Toolkit.getDefaultToolkit().createImage(obj);
				icon = new ImageIcon(image);
				viewPicture(icon);
				// The new picture is inserted right after the displayed one and becomes current,
				// and its bytes at the same place in files.
				pics.insertElementAt(icon, ++current);
				files.insertElementAt(obj, current);
			}
		}
	}

	/**
	  * Reads files into the album; only GIF and JPEG files are taken.
	  */

	private synchronized void readFileList(List droppedFileList) {
		// The album must already be in a window, since its top-level ancestor shows the wait
		// cursor while files load.
		Container frame = getTopLevelAncestor();
		frame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

		Image image = null;
		ImageIcon icon = null;

		for(int j = 0; j < droppedFileList.size(); j++) {
			File fn = (File)droppedFileList.get(j);

			// Files that are not GIF or JPEG are skipped without a dialog, unlike in readFile.
			if(MimeSniffer.sniffType(fn).equals("image/gif") || MimeSniffer.sniffType(fn).equals("image/jpeg")) {
				AttachmentItem item = new AttachmentItem(fn);
		
				byte[] obj = null;
	
				if((obj = item.getMimeData()) != null) {
					image = Toolkit.getDefaultToolkit().createImage(obj);
					icon = new ImageIcon(image);
					viewPicture(icon);
					pics.insertElementAt(icon, ++current);
					files.insertElementAt(obj, current);
				}
			}
		}
		frame.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}

	/**
	  * Adds a list of pictures to the album.
	  */

	public void setPictures(Vector vec) {
		// The given pictures are appended to files, and their icons to pics.
		files.addAll(vec);

		Container frame = getTopLevelAncestor();
		frame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		
		int size = vec.size();
		for(int j = 0; j < size; j++) {
			pics.add(new ImageIcon(Toolkit.getDefaultToolkit().createImage((byte[])vec.elementAt(j))));
		}
		// Starting from an empty album, with current at -1, this shows the first picture; with no
		// picture after the current one, nothing changes.
		if(current < pics.size() - 1) {
			viewPicture((ImageIcon)pics.elementAt(++current));
		}
		frame.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}

	/**
	  * Displays a picture in the album.
	  */

	private void viewPicture(ImageIcon icon) {
		mover.setImage(icon);
		controller.repaint();
	}
}
