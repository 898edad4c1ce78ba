/*
 * A single-column mail list table over a MailModel: no header or grid, rows 42 pixels high, one
 * row selectable at a time, with cells drawn by OrganizerCellRenderer. It acts as a drag source
 * that starts a drag with the model's Transferable for the selected row. Sorting is delegated to
 * the model with one of three localized key strings.
 */
package telnovik.beedirect.mail;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.InvalidDnDOperationException;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;

public class Table extends JTable implements DragGestureListener, DragSourceListener {
   private MailModel model = null;

   /**
    * These keys are read from Mail.bundle when the class is initialised, so the bundle must be
    * loaded before Table is first used.
    */
   public static final String SORT_ON_SENDER  = Mail.bundle.getString("TABLE_SORT_ON_SENDER");
   public static final String SORT_ON_SUBJECT = Mail.bundle.getString("TABLE_SORT_ON_SUBJECT");
   public static final String SORT_ON_DATE    = Mail.bundle.getString("TABLE_SORT_ON_DATE");

   public Table(MailModel dm) {
      super(dm);

      model = dm;

      setColumnSelectionAllowed(false);
      setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
      setTableHeader(null);
      setShowGrid(false);
      setRowHeight(42);
      setRowMargin(0);
      setFont(new Font("Comic Sans MS",Font.PLAIN,12));
      setIntercellSpacing(new Dimension(0,0));
      // Only column 0 gets the custom renderer.
      getColumnModel().getColumn(0).setCellRenderer(new OrganizerCellRenderer());
      setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
   }

   public void dragDropEnd(DragSourceDropEvent dsde) {
      System.out.println("REMOVE THE MOVE MAIL...");
   }

   public void dragEnter(DragSourceDragEvent dsde) {}

   public void dragExit(DragSourceEvent dse) {}

   public void dragGestureRecognized(DragGestureEvent dge) {
      try {
         // A null cursor lets the drag system choose its default drag cursors. If the drag cannot
         // start, only an error line is printed.
         dge.startDrag(null, model.getTransferable(getSelectedRow()), this);
      } catch (InvalidDnDOperationException idnde) {
         System.err.println(Mail.bundle.getString("ERROR_MAIL_DRAG"));
      }
    }

   public void dragOver(DragSourceDragEvent dsde) {}

   public void dropActionChanged(DragSourceDragEvent dsde) {}

   /**
    * The width is fixed at 200 pixels, and the height follows the table's current height.
    */
   public Dimension getPreferredScrollableViewportSize() {
      return new Dimension(200,getHeight());
   }

   public void sortOn(String key) {
      model.sortOn(key);
   }
}
