/*
 * A table model whose rows are Vectors holding [account, alias], with localized column names.
 * addRow appends and fires an insert. moveUp and moveDown swap a row with its neighbour and fire a
 * full data change. hasRow finds duplicates by account, ignoring case, through AccountComparator.
 */
package telnovik.beedirect.mail;

import java.util.Comparator;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

public class UserEditorModel
extends AbstractTableModel {
// INSTANCE FIELDS
   private Vector rows = null;
   private String[] columnNames = {Mail.bundle.getString("USER"),Mail.bundle.getString("USEREDITOR_ALIAS")};
   private AccountComparator comparator = null;

   /**
    * Used by hasRow only to test equality: it returns 0 when the accounts match ignoring case, and
    * -1 otherwise.
    */
   class AccountComparator
   implements Comparator {

      public int compare(Object o1, Object o2) {
         String s1 = (String)((Vector)o1).elementAt(0);
         String s2 = (String)((Vector)o2).elementAt(0);

         // For example, "Bob" and "bob" both lower-case to "bob", giving 0.
         return (s1.toLowerCase().compareTo(s2.toLowerCase()) == 0) ? 0 : -1;
      }
   }

   public UserEditorModel() {
      rows = new Vector();
      comparator = new AccountComparator();
   }

   public void addRow(Vector value) {
      rows.add(value);
      fireTableRowsInserted(rows.size()-1,rows.size()-1);
   }

   public int getColumnCount() {
      return columnNames.length;
   }

   public String getColumnName(int col) {
      return columnNames[col];
   }

   /**
    * With no rows it returns null; otherwise an index out of range throws from Vector.
    */
   public Object getRow(int index) {
      if (rows.size() == 0) return null;
      return rows.elementAt(index);
   }

   public int getRowCount() {
      return rows.size();
   }

   public Object getValueAt(int row, int col) {
      if (rows.size() == 0) return null;
      return ((Vector)rows.elementAt(row)).elementAt(col);
   }
   public boolean hasRow(Vector data) {
      int i     = 0;
      Vector v = null;

      for (i=0; i < getRowCount(); i++) {
         v = (Vector)rows.elementAt(i);
         if (comparator.compare(data,v) == 0) return true;
      }
      return false;
   }

   /**
    * No change is made when index is not below the last index.
    */
   public void moveDown(int index) {
      // In three rows, index 1 moves to 2; index 2, the last, is left unchanged.
      if (index < rows.size() - 1) {
         Object obj = rows.elementAt(index);

         rows.removeElementAt(index);
         rows.insertElementAt(obj,index + 1);
         // A full refresh, because two rows changed position.
         fireTableDataChanged();
      }
   }

   public void moveUp(int index) {
      if (index > 0) {
         Object obj = rows.elementAt(index);

         rows.removeElementAt(index);
         rows.insertElementAt(obj,index - 1);
         fireTableDataChanged();
      }
   }

   /**
    * An empty model is ignored; otherwise the index must be valid.
    */
   public void remRow(int index) {
      if (getRowCount() == 0) return;
      rows.removeElementAt(index);
      fireTableRowsDeleted(index,index);
   }

   /**
    * The row Vector is changed in place; col must be 0 or 1, since each row holds just those two
    * elements.
    */
   public void setValueAt(Object obj, int row, int col) {
      ((Vector)rows.elementAt(row)).set(col,obj);
      fireTableRowsUpdated(row,row);
   }
}
