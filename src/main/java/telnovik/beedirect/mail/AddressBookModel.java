/*
 * Table model over a list of UserEntry objects, shown as three columns: user, host type and host.
 * AddressBook changes it through the add, edit, remove and move methods, and each of these fires a
 * table event so a JTable showing it redraws. Adding skips an entry that compares equal to one
 * already present.
 */
package telnovik.beedirect.mail;

import java.util.Vector;

import javax.swing.table.AbstractTableModel;

public class AddressBookModel extends AbstractTableModel 
{
	/**
	 * Row order is both display order and file order, and each element is a UserEntry.
	 */
	private Vector rows = null;

	private String [] columnNames = 
		{
			"User",
			"Host Type",
			"Host"
		};

	public AddressBookModel() 
	{ 
		rows = new Vector(); 
	}

	public void addUserEntry(UserEntry entry)
	{
		// The duplicate check runs UserEntry.compare against every row.
		if (hasUserEntry(entry)) return;
		rows.add(entry);
		// The new row is always last, so its index is size - 1.
		this.fireTableRowsInserted(rows.size() - 1, rows.size() - 1); 
	}
	
	public void editUserEntry(int index, UserEntry entry)
	{
		rows.setElementAt(entry, index);
		this.fireTableRowsUpdated(index, index); 
	}
	
	public int getColumnCount() 
	{
	        return columnNames.length; 
	}

	public String getColumnName(int c) 
	{
		return columnNames[c];
	}

	public int getRowCount() 
	{
		return rows.size(); 
	}

	public UserEntry getUserEntry(int i) 
	{ 
		// An empty model gives null for any index; otherwise the index must be in range.
		if(rows.size() == 0) return null;
		return (UserEntry) rows.elementAt(i); 
	} 

	public Object getValueAt(int iRow, int iCol)
	{
		if (rows.size() == 0) return null;
		UserEntry entry = (UserEntry) rows.elementAt(iRow);
		String text = null;
		switch (iCol)
		{
			case 0:
				text = entry.getUser();
				break;
			case 1:
				text = entry.getHostType();
				break;
			case 2:
				text = entry.getHost();
				break;
		}
		// A column outside 0 to 2 returns null.
		return text;
	}

	public boolean hasUserEntry(UserEntry entry) 
	{
		UserEntry current = null;
		for (int i = 0 ; i < this.getRowCount() ; ++i)
		{
			current = (UserEntry) rows.elementAt(i);
			if (current.compare(entry)) return true;
		}
		return false;
	}

	public void moveDown(int row)
	{
		// The last row is left as it is.
		if (row < rows.size() - 1) {
			Object o = rows.elementAt(row);
			rows.removeElementAt(row);
			// Example with [A,B,C] and row 1: removing B leaves [A,C], and inserting at 2 gives
			// [A,C,B].
			rows.insertElementAt(o,row+1);
			// Two rows change, so the whole table is refreshed.
			fireTableDataChanged();
		}
	}

	public void moveUp(int row)
	{
		if (row > 0) {
			Object o = rows.elementAt(row);
			rows.removeElementAt(row);
			rows.insertElementAt(o,row-1);
			fireTableDataChanged();
		} 
	}
	public void remUserEntry(int row)
	{
		if (getRowCount() == 0) return;
		rows.removeElementAt(row);
		fireTableRowsDeleted(row,row); 
	}
	
	public void setValueAt(Object value, int iRow, int iCol)
	{
		// Changes the stored entry in place, and value must be a String.
		UserEntry entry = (UserEntry) rows.elementAt(iRow);
		switch (iCol)
		{
			case 0:
				entry.setUser((String)value);
				break;
			case 1:
				entry.setHostType((String)value);
				break;
			case 2:
				entry.setHost((String)value);
				break;
		}
		fireTableRowsUpdated(iRow, iRow);
	}
}
