package telnovik.beedirect.mail;

import com.telnovik.message.data.MailMsgSet;
import com.telnovik.message.data.MsgHeader;
import com.telnovik.message.data.MsgID;
import com.telnovik.message.data.SysID;
import com.telnovik.security.BeeInputStream;

import java.awt.datatransfer.Transferable;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.Comparator;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.swing.table.AbstractTableModel;

/**
 *  Mailbox table model.
 */
public class MailModel 
extends AbstractTableModel 
implements TransferableTableModel
{
  //
  //  Local variables.
  //
  private Vector    rows                = null;
  private Archive   arc                 = null;
  /**
   * Shared by all instances; each constructor replaces the table and refills it.
   */
  private static Hashtable comparators  = null;
  /**
   * Maps a view row to an index in rows. It may be longer than rows; the extra entries hold their
   * own index.
   */
  private int[]     mapToSorted         = null;
  /**
   * Last sort key, reused by removeRow and removeRows to rebuild the map.
   */
  private String    sortType            = null;
  private boolean   ascendingSort       = true;
  /**
   * Passed as the column to getValueAt, which ignores it; each cell holds a whole Content.
   */
  private int       columnToSort        = 0;
  DateFormat        df                  = null;
  
  //
  //  Cached class descriptors, loaded on first use by loadClass().
  //
  static
  private Class     dateClass           = null;
  
  static
  private Class     stringClass         = null;

  static
  private Class     integerClass        = null;

  /**
   *  Constructor.
   */
  public MailModel
  ()
  {
    rows            = new Vector();
    arc             = new Archive();
    this.comparators= new Hashtable();
    
    // Comparators are keyed by value class. The classes are loaded on first use and cached in the
    // static fields.
    comparators.put ( dateClass != null ? dateClass : (dateClass = loadClass ("java.util.Date")),
                      new DateComparator() );
    comparators.put ( stringClass != null ? stringClass : (stringClass = loadClass ("java.lang.String")),
                      new StringComparator() );
    comparators.put ( integerClass  != null ? integerClass  : (integerClass  = loadClass ("java.lang.Integer")),
                      new IntegerComparator() );
    
    // Dates are stored as strings in this format and parsed back with it when sorting. MEDIUM has
    // no time of day, so two messages from the same day compare equal.
    df              = DateFormat.getDateInstance (DateFormat.MEDIUM);
  }

 /**
  *  Appends a row to the table.
  */
  public void addRow
  ( Content content )
  {
    // Locks rows so the size read after the add belongs to this add.
    synchronized (rows)
    {
      rows.addElement (content);
      
      int i = rows.size() - 1;
      
      // Until the next sort the new row shows where it is stored, so the map must reach it.
      if (mapToSorted == null || mapToSorted.length <= i)
      {
        int[] map = new int [i + 20];
        for (int k = 0; k < map.length; k++)
          map[k] = (mapToSorted != null && k < mapToSorted.length) ? mapToSorted[k] : k;
        mapToSorted = map;
      }
      
      fireTableRowsInserted (i, i);
    }
  }

 /**
  *  Utility method used to load class descriptors.
  */
  static
  Class loadClass
  ( String  name )
  {
    // The checked exception becomes an Error, so callers inside expressions need no try block.
    try
    {
      return Class.forName (name);
    }
    catch (ClassNotFoundException e)
    {
      throw new NoClassDefFoundError (e.getMessage());
    }
  }

 /**
  *  Compares the message ID's of the table's contents with the one passed as 
  *  an argument to see if it exists already in the table. 
  */  
  private boolean exists 
  ( String arg )
  {
    // Linear scan, matching on message_ID only.
    for (int i = 0; i < rows.size(); i++)
      if (((Content) rows.elementAt (i)).message_ID.equals (arg))
        return true;
        
    return false;
  }

  /**
   *  Loads the contents of the box folder passed as an argument by parsing 
   *  all Zip file entries.
   *  @see telnovik.beedirect.mail.Archive
   */
  public
  void fill
  ( String  name )
  {
    //
    //  Box type: Content.TYPE_INBOX, TYPE_OUTBOX or TYPE_UNSENTBOX.
    //
    int type    = -1;
    
    // The type comes from the folder name's ending. Any other name leaves -1, and then no rows are
    // added.
    if      (name.endsWith ("inbox"))  type = Content.TYPE_INBOX;
    else if (name.endsWith ("outbox")) type = Content.TYPE_OUTBOX;
    else if (name.endsWith ("unsent")) type = Content.TYPE_UNSENTBOX;
   
    ZipFile localZip = null;
    try
    {
      // Rows are cleared first, and the table told, so a refill replaces the table; they stay
      // cleared if loading fails.
      rows.clear();
      fireTableDataChanged();
      arc.load (name);

      localZip  = new ZipFile (arc.getFile());
      MsgHeader             mh        = null;
      SysID                 sid       = null;
      MsgID                 mid       = null;
      BeeInputStream        bs        = null;

      Enumeration           entries   = localZip.entries();
      ZipEntry              entry     = null;

      while (entries.hasMoreElements())
      {
        entry = (ZipEntry) entries.nextElement();
        
        // Entries named "dummy" are not read as messages.
        if (!entry.getName().equals ("dummy"))
        {
          bs  = new BeeInputStream (localZip.getInputStream (entry));
          
          // Header, system ID and message ID are read in this order from one stream; the order
          // must match the stored layout.
          mh  = new MsgHeader (bs);
          sid = new SysID     (bs);
          mid = new MsgID     (bs);

          // Inbox rows show the sender; outbox and unsent rows show the recipient.
          if (type == Content.TYPE_INBOX)
            this.addRow (
                  new Content ( mh.sendId,
                                mid.appName,
                                entry.getName(),
                                mh.priority,
                                (int) entry.getSize(),
                                df.format (new Date (mh.timestamp)),
                                type
                              )
                        );
                        
          else if (type == Content.TYPE_OUTBOX || type == Content.TYPE_UNSENTBOX)
            this.addRow (
                new Content ( mh.recvId,
                              mid.appName,
                              entry.getName(),
                              mh.priority,
                              (int) entry.getSize(),
                              df.format (new Date (mh.timestamp)),
                              type
                            )
                        );
          
          bs.close();
        }
      }
      
      localZip.close();
    }
    catch (Exception e)
    {
      // Any failure stops reading the remaining entries, and the archive is closed. Rows already
      // added are kept and still sorted below.
      e.printStackTrace();
      try { if (localZip != null) localZip.close(); } catch (Exception x) { ; }
    }
    
    // Runs after every fill, even a failed one, and replaces any earlier sort choice.
    sortOn (Table.SORT_ON_SENDER);
  }


  public Class getColumnClass
  ( int column )
  {
    // Takes the class from the first row, so at least one row and a built sort map are needed.
    return getValueAt (0, column).getClass();
  }

  public int getColumnCount()
  {
    // A single column whose cell is the whole Content.
    return 1;
  }

  public String getColumnName
  ( int column )
  {
    return null;
  }

  /**
   *  Returns a MailMsgSet object for the entry name passed as an argument, or
   *  null if the entry does not exist or cannot be read.
   *  @see com.telnovik.message.data.MailMsgSet
   */
  public
  MailMsgSet getMail
  ( String entryName )
  {
    ZipFile zip = null;
    try
    {
      // Opens the archive on each call, and closes it in the end. Any exception yields null.
      zip   = new ZipFile (arc.getFile());
      ZipEntry  entry = zip.getEntry (entryName);
      
      if (entry == null) 
        return null;
      
      MailMsgSet mss  = new MailMsgSet (new BeeInputStream (zip.getInputStream (entry)));
      
      zip.close();
      
      return mss;
    }
    
    catch (Exception x)
    {
      return null;  
    }
    finally
    {
      try { if (zip != null) zip.close(); } catch (Exception x) { ; }
    }
  }

  public int getRowCount()
  {
    return rows.size();
  }

 /**
  *  Gets the Content object of row.
  */
  public Transferable getTransferable
  ( int row )
  {
    // Row is a view index, mapped to the storage index through mapToSorted.
    return new ContentTransferable ((Content) rows.elementAt (mapToSorted[row]));
  }

  public Object getValueAt
  ( int row, int column )
  {
    return rows.elementAt (mapToSorted[row]);
  }

  public boolean isCellEditable
  ( int row, int col )
  {
    return false;
  }

  /**
   *  Deletes the row's message from the archive and removes the row.
   */
  public void removeRow
  ( int row )
  {
    // The ID is read through the view index before anything is removed.
    String message_ID = ((Content) getValueAt (row, 0)).message_ID;
    
    // The message leaves the archive before its row leaves the table.
    arc.delete (message_ID);
    rows.removeElementAt (mapToSorted[row]);
    // Re-sorting rebuilds the map for the shorter list.
    this.sortOn (sortType);
    fireTableRowsDeleted (row, row);
  }


  /**
   *  Removes table entries, based on their index in the 
   *  table.
   */
  public
  void removeRows
  ( int[] indices )
  {
    int max = indices.length;
    // The rows are looked up through the map before any is removed, so no removal shifts them.
    Object[] gone = new Object [max];
    for (int i = 0; i < max; i++)
      gone[i] = getValueAt (indices[i], 0);
    
    for (int i = 0; i < max; i++)
      rows.removeElement (gone[i]);

    // Rebuilds the map with the last sort key.
    this.sortOn (sortType);
    fireTableRowsDeleted (indices[0], indices[max - 1]);
  }  

 /**
  *  Sorts the table by sender, subject or date. This method complements the 
  *  mapping of the JTable model to the view.
  *  @param sortType One of the SORT_ON constants of Table.
  */
  public void sortOn
  ( String sortType )
  {
    this.sortType = sortType;
    
    // The map grows with 20 spare slots, so a few added rows need no new array; 30 rows give 50
    // entries.
    if (this.mapToSorted == null || this.mapToSorted.length < getRowCount())
      this.mapToSorted = 
        new int [getRowCount() + 20];

    // Reset to identity, so every sort starts from storage order.
    for (int i = 0; i < mapToSorted.length; i++)
      this.mapToSorted [i] = i;

    Comparator c         = null;
    String     sender1   = null;
    String     sender2   = null;
    String     subject1  = null;
    String     subject2  = null;
    Date       date1     = null;
    Date       date2     = null;
    
    // Sender and subject share the string comparator. An unknown key leaves c null; comp then
    // stays 0, and the identity order is kept.
    if (sortType.equals (Table.SORT_ON_SENDER) || sortType.equals (Table.SORT_ON_SUBJECT))
      c = (Comparator) comparators.get (stringClass  != null ? stringClass  : (stringClass  = loadClass ("java.lang.String")));
    else if (sortType.equals (Table.SORT_ON_DATE))
      c = (Comparator) comparators.get (dateClass    != null ? dateClass    : (dateClass    = loadClass ("java.util.Date")));

    //  Reset for each pair, so a pair that cannot be compared keeps its order.
    int comp = 0;

    // Bubble sort over the map: passes repeat until one makes no swap.
    boolean swapFlag = true;
    
    while (swapFlag)
    {
      swapFlag = false;
      
      for (int i = 0; i < getRowCount() - 1; i++)
      {
        comp = 0;
        
        if (sortType.equals (Table.SORT_ON_SENDER))
        {
          // getValueAt goes through the map, so this compares the rows now at positions i and i +
          // 1.
          sender1 = ((Content) this.getValueAt (i, columnToSort)).getSender();
          sender2 = ((Content) this.getValueAt (i + 1, columnToSort)).getSender();
          
          if (sender1 != null && sender2 != null)
            comp = c.compare (sender1, sender2);
        }
        
        else if (sortType.equals (Table.SORT_ON_SUBJECT))
        {
          subject1= ((Content) this.getValueAt (i, columnToSort)).getSubject();
          subject2= ((Content) this.getValueAt (i + 1, columnToSort)).getSubject();
          
          if (subject1 != null && subject2 != null)
            comp = c.compare (subject1, subject2);
        }
        else if (sortType.equals (Table.SORT_ON_DATE))
        {
          try
          {
            // Dates are parsed back from the display string. If a pair fails to parse, comp
            // stays 0.
            date1 = df.parse (((Content) this.getValueAt (i, columnToSort)).getDate());
            date2 = df.parse (((Content) this.getValueAt (i + 1, columnToSort)).getDate());
            
            if (date1 != null && date2 != null)
              comp = c.compare (date1, date2);
          }
          
          catch (ParseException e)
          { ; }
        }  
        
        // Only a strictly greater pair is swapped, so equal keys keep their order.
        if (comp > 0)
        {
          int temp        = mapToSorted [i];
          mapToSorted [i]     = mapToSorted [i + 1];
          mapToSorted [i + 1] = temp;
          swapFlag        = true;
        }
      }
    }

    fireTableDataChanged();
  }

  /**
   *  Orders dates from newest to oldest.
   */
  class DateComparator
  implements Comparator
  {
    public int compare (Object obj1, Object obj2)
    {
      // A later date returns -1 and stays in front, so an ascending pass puts the newest row on
      // top.
      if  (((Date) obj1).after ((Date) obj2))  return -1;
      else if (((Date) obj1).before ((Date) obj2)) return 1; 
      else return 0;
    }
  }

  /**
   *  Case-insensitive string order.
   */
  class StringComparator
  implements Comparator
  {
    public int compare (Object obj1, Object obj2)
    {
      // Both sides are lower-cased, so "Bob" and "bob" compare equal and keep their order.
      return ((String) obj1).toLowerCase().compareTo(((String) obj2).toLowerCase());
    }
  }

  class IntegerComparator
  implements Comparator
  {
    public int compare (Object obj1, Object obj2)
    {
      // The sign of the difference gives the order; 3 and 5 give -2.
      return ((Integer) obj1).intValue() - ((Integer) obj2).intValue();
    }
  }

}
