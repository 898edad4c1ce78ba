package telnovik.beedirect.mail;

import com.telnovik.gui.ImageButton;

import java.awt.Image;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.io.File;
import java.io.InputStream;
import java.util.List;

/**
 * Image button that accepts local drops and moves dropped files into its mailbox folder.
 */
public class BoxButton extends ImageButton implements DropTargetListener {
	private DropTarget zone = null;

	private static final DataFlavor	contentFlavor		= ContentTransferable.contentFlavor;
	private static final DataFlavor	localContentFlavor	= ContentTransferable.localContentFlavor;
	private static final DataFlavor	plainTextFlavor		= ContentTransferable.plainTextFlavor;
	private static final DataFlavor	javaFileListFlavor	= ContentTransferable.javaFileListFlavor;
	
	
	/* flavors in order of preference */
	private static final DataFlavor[] flavors = {
		javaFileListFlavor,
		plainTextFlavor,
		contentFlavor,
	};
	
	/**
	 * Base folder, e.g. with user.home "/home/u" on Unix: "/home/u/telnovik/beedirect/mail/".
	 */
	private String mailPath = new StringBuffer( String.valueOf( System.getProperty( "user.home" ) ) ).append( File.separator )
															.append("telnovik")
															.append( File.separator )
															.append("beedirect")
															.append( File.separator )
															.append("mail")
															.append( File.separator ).toString();
	private File location = null;	
	private String name = "";
																		
	public BoxButton(Image i, String name) {
		super(i);
		// Folder is base plus name, e.g. "inbox" gives ".../mail/inbox"; getName returns its last
		// element.
		location = new File(new StringBuffer(mailPath).append(name).toString());
		this.name = location.getName();
	}
	
	
	public void dragEnter(DropTargetDragEvent event) {
		event.acceptDrag(java.awt.dnd.DnDConstants.ACTION_MOVE | java.awt.dnd.DnDConstants.ACTION_COPY);
	}

	public void dragExit(DropTargetEvent event) {
	}

	public void dragOver(DropTargetDragEvent event) {
	}

	public void drop(DropTargetDropEvent event) { 
		DataFlavor flavor = null;		
		Object data = null;
		
		if(!event.isLocalTransfer()) {
			// only local transfers are accepted
			event.rejectDrop();
			return;
		}	
		
		/* determine the best flavor */		
		for ( int i = 0; i < flavors.length; ++i ) {
			if ( event.isDataFlavorSupported(flavors[i])) {
				flavor = flavors[i];
				break;
			}
		}	
		if ( flavor == null ) {
			event.rejectDrop();
			return;
		}
		
		try {
			// The drop has to be accepted before the transfer data is fetched.
			event.acceptDrop(java.awt.dnd.DnDConstants.ACTION_MOVE | java.awt.dnd.DnDConstants.ACTION_COPY);			
			Transferable transferable = event.getTransferable();
			data = transferable.getTransferData( flavor );
			if (data == null) {
				// A null result is reported as a failed drop, like any other error.
				throw new NullPointerException();
			}
		} catch (Throwable t) {
			t.printStackTrace();
			event.dropComplete(false);
			return;
		}	
			
		// ContentTransferable answers javaFileListFlavor with a list of the letter's one file, which
		// the File branch below moves. The drop is completed once, with the result of that move.
		if(data instanceof List) {
			data = ((List)data).get(0);
		}
		boolean moved = true;
		if(data instanceof Content) {
			System.out.println("received a content");
		} else if(data instanceof InputStream) {
			System.out.println("got myself an inputstream");
		} else if(data instanceof File) {
			System.out.println(((File)data).getName());
// Moves the file into this box's folder under the same name. renameTo returns false rather than
// throwing when the move fails, and the drop then fails.
moved = ((File)data).renameTo(new File(location, ((File)data).getName()));
System.out.println(moved);
		}
		event.dropComplete(moved);
	}

	public void dropActionChanged(DropTargetDragEvent event) {
	}

	/**
	 * Overrides Component.getName with the folder name.
	 */
	public String getName() {
		return name;
	}


	/**
	 * Overload, not Component.setLocation: it retargets the folder under the same base.
	 */
	public void setLocation(String loc) {
		location = new File(new StringBuffer(mailPath).append(loc).toString());
		name = location.getName();
	}
	
}
