/*
 * Collects file attachments as AttachmentItem components. Files dropped from another application
 * go through readFile, and setAttachments loads a given set. The items vector backs every getter,
 * and x and y mark where the next item is placed, so clear resets both. A mouse release on an item
 * makes it the only selected one, which getAttachment and getAttachmentName read.
 */
package telnovik.beedirect.mail;

import com.telnovik.gui.MessageDialog;
import com.telnovik.gui.plaf.BLookAndFeel;

import java.awt.Insets;
import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.border.CompoundBorder;

/**
 *  This is the attachment area. Files dropped onto it are added as
 *  attachment items.
 */
public
class MimeDropzone
extends JPanel
implements  DropTargetListener,
            MouseListener
{
  private DropTarget        zone        = null;  
  //  
  //  Various data flavors.
  //
  private static final DataFlavor javaFileListFlavor  = DataFlavor.javaFileListFlavor;
  private static final DataFlavor plainTextFlavor     = DataFlavor.plainTextFlavor;
  private static final DataFlavor localStringFlavor   = DataFlavor.stringFlavor;
  private static final DataFlavor[] flavors           = 
  {
    plainTextFlavor,
    localStringFlavor, 
    javaFileListFlavor
  };
  
  /**
   * AttachmentItem objects in the order they were added; the selection loop and the attachment
   * getters walk this list.
   */
  private Vector            items       = null;

  //
  //  Attributes
  //
  private int               x           = 0;
  /**
   * Offset of the next item inside the border insets; organize advances it and clear resets it to
   * the top left.
   */
  private int               y           = 0;
  
  public MimeDropzone()
  {
    super();
    
    // No layout manager is used, so the positions set in organize are kept.
    setLayout         ( null );
    setBorder         (  new CompoundBorder (
                          BorderFactory.createEmptyBorder (5, 5, 4, 4),
                          BorderFactory.createLineBorder  (BLookAndFeel.getGuiDark())
                        )
                      );
    
    items             = new Vector();                   
    
    // Makes this panel a drop target for copy actions, with this object receiving the drag and
    // drop events.
    zone              = new DropTarget (this, DnDConstants.ACTION_COPY, this);
  }

  public
  void clear()
  {
    removeAll();
    items.clear();
    validate();
    repaint();
    
    this.x = 0;
    this.y = 0;
  }


  //
  //  DropTargetListener interface methods.
  //
  public void dragEnter (DropTargetDragEvent e)
  {
    e.acceptDrag (DnDConstants.ACTION_COPY);
  }
  
  public void dragExit  (DropTargetEvent e)
  {
  }
  
  public void dragOver  (DropTargetDragEvent e)
  {
  }

  public void drop      (DropTargetDropEvent e)
  {
    DataFlavor    chosen  = null;
    e.getTransferable();
    e.getCurrentDataFlavors();

    //  Only drops from other applications are taken, as file lists.
    //
    if (!e.isLocalTransfer())
      chosen = javaFileListFlavor;
    
    //  Accept?
    //
    if (chosen == null)
    {
      // Reached for drags from within this program, such as attachment items, which are refused.
      e.rejectDrop();
      return;
    }

    //  Retrieve.
    //
    Object objects = null;
      
    try
    {
      // The drop must be accepted before the transferred data is read.
      e.acceptDrop (DnDConstants.ACTION_COPY);
      objects = e.getTransferable().getTransferData (chosen);
      
      if (objects == null)
        throw new NullPointerException();
    }
    
    catch (Throwable x)
    {
      x.printStackTrace();
      // Any failure to read the data, including null data, ends the drop as failed with nothing
      // added.
      e.dropComplete (false);
      return;
    }

    //
    //  Get the data the other app put into the transferable.
    //
    if (objects instanceof List)
      readFileList ((List) objects, e.getLocation());
      
    // Data that is not a List adds nothing, but the drop is still reported as done.
    e.dropComplete (true);
  }

  public void dropActionChanged (DropTargetDragEvent e)
  {
  }

  /**
   *  Returns the data part of the selected MIME item.
   */
  public
  byte[] getAttachment
  ()
  {
    AttachmentItem item = null;
  
    // Returns the data of the first selected item, or null when none is selected or the zone is
    // empty.
    for (int i = 0; i < items.size(); i++)
    {
      item = (AttachmentItem) items.elementAt (i);
      
      if (item.isSelected())
        return item.getMimeData();
    }
    
    return null;
  }

  /**
   *  Returns the name of the selected MIME item.
   */
  public
  String getAttachmentName
  ()
  {
    AttachmentItem item = null;
  
    for (int i = 0; i < items.size(); i++)
    {
      item = (AttachmentItem) items.elementAt (i);
      
      if (item.isSelected())
        return item.getFileName();
    }
    
    return null;
  }
  
  public Vector getAttachments
  ()
  {
    return items;
  }
  
  public
  int getNAttachments
  ()
  {
    return items.size();
  }

  public
  boolean hasAttachment
  ()
  {
    return items.size() > 0;
  }

  //
  //  MouseListener interface methods.
  //
  public void mouseClicked (MouseEvent e) {}  
  public void mouseEntered (MouseEvent e) {}
  public void mouseExited (MouseEvent e) {}
  public void mousePressed (MouseEvent e) {}
  
  public void mouseReleased (MouseEvent e)
  {
    AttachmentItem cur  = null;
    
    // Every item is deselected first, so after the loop only the released item is selected. This
    // listener is added only to attachment items, so the cast below holds.
    for (int i = 0; i < items.size(); i++)
    {
      cur = (AttachmentItem) items.elementAt (i);
      cur.setSelected (false);
    }

    ((AttachmentItem) e.getSource()).setSelected (true);
  }

  /**
   *  Called by {@link #readFile} and {@link #setAttachments}. It just moves 
   *  around the items to be properly aligned in the display.
   */
  private void organize (AttachmentItem item)
  {
    Insets ins = getInsets();
    
    item.setLocation (x + ins.left, y + ins.top);
    x += AttachmentItem.ITEM_WIDTH;
    add (item);
    item.repaint();
    
    // When the room left on the row, after the insets, cannot hold one more item width, x goes
    // back to 0 and y moves down one item height, starting a new row.
    if (x > getWidth() - ins.left - ins.right - AttachmentItem.ITEM_WIDTH)
    {
      x = 0;
      y += AttachmentItem.ITEM_HEIGHT;
    }
  }

  /**
   *  Adds a file as an attachment; files larger than 5 Mb are refused with
   *  an error dialog.
   */
  public 
  synchronized
  void readFile
  ( File file )
  {
    // The limit is 5 × 1048576 = 5242880 bytes; a file of exactly that size is still added.
    if (file.length() > 5 * 1048576)
      MessageDialog.showErrorDialog (null, Mail.bundle.getString ("DROPZONE_ERROR_FILE_TOO_LARGE"));
    else
    {
      AttachmentItem item = new AttachmentItem (file);
      item.addMouseListener (this);
      items.add (item);
      organize (item);
    }
  }

  /**
   *  Reads a file list into the dropzone. 
   */
  private synchronized void readFileList (List list, Point location)
  {
    // Each file passes through readFile, so the size limit holds per file; the drop location is
    // not used.
    for (int i = 0; i < list.size(); i++)
      readFile ((File) list.get(i));
  }

  /**
   *  Dumps a set of MIME items.
   */
  public
  void setAttachments
  ( Vector  items )
  {
    // Earlier components are not removed and x and y are not reset, so the new items are placed
    // after any already shown.
    this.items = items;

    AttachmentItem item = null;
    
    for (int i = 0; i < items.size(); i++)
    {
      item = (AttachmentItem) items.elementAt (i);
      item.addMouseListener (this);
      organize (item);
    }
  }    
}
