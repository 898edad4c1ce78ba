/*
 * Wraps one Content so it can be dragged or put on a clipboard in four flavors: the Content object
 * under a flavor built from the Content class, the same object under a JVM-local flavor, an
 * InputStream of its message file as plain text, and a one-element list holding that file. The
 * class flavor is built while the static fields are set up, by createFlavor, which loads the
 * Content class once and caches it in contentClass.
 */
package telnovik.beedirect.mail;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

public class ContentTransferable implements Transferable, ClipboardOwner {

	public static DataFlavor contentFlavor=createFlavor("telnovik.beedirect.mail.Content", "Content flavor");	
	public static DataFlavor localContentFlavor = new DataFlavor(DataFlavor.javaJVMLocalObjectMimeType, "Local Content Transferable");
	public static DataFlavor plainTextFlavor = DataFlavor.plainTextFlavor;
	public static DataFlavor javaFileListFlavor = DataFlavor.javaFileListFlavor;
	/**
	 * This order is the list that getTransferDataFlavors hands to a drop target.
	 */
	private static final DataFlavor[] flavors = {
		contentFlavor,
		localContentFlavor,
		plainTextFlavor,
		javaFileListFlavor};
	
	private Content content=null;
		
	
	/** Creates a new instance of ContentTransferable */
	public ContentTransferable(Content c) {
		content = c;								
	}

	/** cached class of Content */
	static Class contentClass;
                                                                                                        
	static Class findClass(String className) {
		try {
			// A missing class is rethrown as an Error, since a static field initializer may not
			// throw a checked exception.
			return Class.forName(className);
		}
		catch(java.lang.ClassNotFoundException x) {
			throw new java.lang.NoClassDefFoundError(x.getMessage());
		}
	}
                                                                                                        
	private static DataFlavor createFlavor(String mimeType, String humanName) {
		// The flavor is built from the cached Content class and the human name, so equals matches
		// any flavor built from the same class.
		return new DataFlavor(contentClass != null ? contentClass : (contentClass = findClass("telnovik.beedirect.mail.Content")), humanName);
	}

		
	/**
	 * Both Content flavors return the same wrapped object; any other flavor not listed here throws
	 * UnsupportedFlavorException.
	 */
	public synchronized Object getTransferData(DataFlavor f) 
		throws UnsupportedFlavorException, IOException {
		if(f.equals(ContentTransferable.contentFlavor)) {
			return content;
		}
		else if(f.equals(ContentTransferable.localContentFlavor)) {
			return content;
		}
		else if(f.equals(ContentTransferable.plainTextFlavor)) {
			// Opens a new stream on every call; if the message file can't be opened, Content shows
			// an error dialog and null is returned.
			return content.getInputStream();
		}
		else if(f.equals(ContentTransferable.javaFileListFlavor)) {
			// A list of the one file, as the flavor asks for.
			return java.util.Collections.singletonList(content.getFile());
		}
		else throw new UnsupportedFlavorException(f);
	}
	
	public synchronized DataFlavor[] getTransferDataFlavors() {
		return flavors;
	}

	public boolean isDataFlavorSupported(DataFlavor f) {

		System.out.println("isFlavor supported "+ f + " content " + ContentTransferable.contentFlavor);
		if(f.equals(ContentTransferable.contentFlavor)) {
			return true;
		}
		else if(f.equals(ContentTransferable.localContentFlavor)) {
			return true;
		}
		else if(f.equals(ContentTransferable.plainTextFlavor)) {
			return true;
		}
		else if(f.equals(ContentTransferable.javaFileListFlavor)) {
			return true;
		}
			
		return false;
	}
	
	//----------------------------------------------------
	// ClipboardOwner interface
	public void lostOwnership(Clipboard clipboard, Transferable contents) {
	}
	
	public String toString() {
		return "ContentTransferable";
	}
	
}
