package telnovik.beedirect.mail;

import com.telnovik.media.MimeSniffer;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.Insets;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.SwingConstants;

/**
 * Class for attached items.
 */
public class AttachmentItem extends JButton implements DragSourceListener,DragGestureListener,Transferable {

	/** The width of the item */
	public static int	ITEM_WIDTH	= 64;

	/** The height of the item */
	public static int	ITEM_HEIGHT	= 64;

	/**
	 * The flavor an item is dragged in, the item itself being its data.
	 */
	private static DataFlavor	flavor				= MimeFlavor.attachmentFlavor;

	/**
	 * Shared by all items; each constructor reloads it from Mail before wrapping it in its own
	 * ImageIcon.
	 */
	private static Image		icon				= null;

	/**
	 * Source file. Stays null for items built from bytes, so getFile then returns null.
	 */
	private File				file				= null;

	private String				fileName			= null;

	private String 				mimeType = null;
	
	/**
	 * Whole attachment held in memory. For file-backed items it is read once here, sized from
	 * File.length() at that moment.
	 */
	private byte[] mime = null;
	private boolean selected = false;

	/** Creates a new attachment item for the given file. */
	public AttachmentItem(File file) {
		super();
		this.file = file;
		this.fileName = file.getName(); 
		setToolTipText(fileName);

		icon = Mail.getInstance().getImage( "attachletter" );
		setPreferredSize(new Dimension(ITEM_WIDTH,ITEM_HEIGHT));
		// Fixed cell of ITEM_WIDTH by ITEM_HEIGHT, 64 by 64 unless the static fields are changed,
		// whatever the length of the file name.
		setBounds(0,0,ITEM_WIDTH,ITEM_HEIGHT);
		setMargin(new Insets(0,0,0,0));
		setVerticalTextPosition(SwingConstants.BOTTOM);
		setHorizontalTextPosition(SwingConstants.CENTER);
		setIcon(new ImageIcon(icon));
		setText(fileName);
		setBorder(null);
		// An IOException is swallowed and the item is still created. Whichever of mimeType and
		// mime was not reached stays null.
		try {
			mimeType = MimeSniffer.sniffType(file);			
			FileInputStream stream = null;
			BufferedInputStream p = null;
		
			stream = new FileInputStream(file);
			p = new BufferedInputStream(stream);
			mime = new byte[(int)file.length()];
			p.read(mime);
			p.close();
			stream.close();
		} catch(IOException e) {
		}
	}
	
	 /**
	  * Builds an item from content already in memory, with no backing file. The array is kept as
	  * given, not copied.
	  */
	 public AttachmentItem(byte[] mime, String mimeType, String fileName) {
		super();
		this.mime = mime;
		this.fileName = fileName; 
		this.mimeType = mimeType;
		setToolTipText(fileName);

		icon = Mail.getInstance().getImage( "attachletter" );
		setPreferredSize(new Dimension(ITEM_WIDTH,ITEM_HEIGHT));
		setBounds(0,0,ITEM_WIDTH,ITEM_HEIGHT);
		setMargin(new Insets(0,0,0,0));
		setVerticalTextPosition(SwingConstants.BOTTOM);
		setHorizontalTextPosition(SwingConstants.CENTER);
		setIcon(new ImageIcon(icon));
		setText(fileName);
		setBorder(null);
	 }	

	/*
	 * DragSource Listener (methods) (non-Javadoc)
	 * @see java.awt.dnd.DragSourceListener#dragDropEnd(java.awt.dnd.DragSourceDropEvent)
	 */
	public void dragDropEnd( DragSourceDropEvent evt ) {
	}

	public void dragEnter(DragSourceDragEvent evt) {
	}

	public void dragExit(DragSourceEvent evt) {
	}

	public void dragOver(DragSourceDragEvent evt) {
	}

	public void dropActionChanged(DragSourceDragEvent evt) {
	}

	/*
	 * DragGestureListener interface (methods)
	 */
	public void dragGestureRecognized( DragGestureEvent evt ) {
		// A null cursor leaves the drag cursor to the platform. This item is both the transferred
		// object and the drag listener.
		evt.startDrag(null,this,this);
	}

	/**
	 * Method for the file.
	 * @return 		The file containing the mime data.
	 */
	public File getFile() {
		return file;
	}

	/**
	 * Method for getting the filename.
	 * @return 		The filename of the file.
	 */
	public String getFileName() {
		return fileName;
	}

	/**
	 * Method for getting the mime data.
	 * @return 		The mime data.
	 */
	public byte[] getMimeData() {
		return mime;
	}

	/**
	 * Method for getting the mime type.
	 * @return 		The type of data.
	 */
	public String getMimeType() {
		return mimeType;
	}	
	
	/*
	 * Overriding JComponent methods.
	 */
	public Dimension getPreferredSize() {
		// Always the fixed cell size, so a long file name never widens the item.
		return new Dimension(ITEM_WIDTH,ITEM_HEIGHT);
	}

	public Object getTransferData(DataFlavor flavor) {
		if ( flavor.equals(AttachmentItem.flavor) ) {
			return this;
		} else {
			return null;
		}
	}

	public DataFlavor[] getTransferDataFlavors() {
		DataFlavor[] flavors = new DataFlavor[1];
		flavors[0] = flavor;
		return flavors;
	}

	public boolean isDataFlavorSupported(DataFlavor flavor) {
		if ( flavor.equals(AttachmentItem.flavor) ) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Method returning the flag.
	 * @return 		If the entity is selected returing true else false.
	 */
	public boolean isSelected() {
		// Overrides AbstractButton's selection so the flag lives only in this field. The button
		// model is left untouched.
		return selected;
	}

	/**
	 * Method for setting the flag of the selection of the item.
	 * @param onoff 	If the item is selected or not.
	 */
	public void setSelected(boolean onoff) {
		selected = onoff;
	}
}
