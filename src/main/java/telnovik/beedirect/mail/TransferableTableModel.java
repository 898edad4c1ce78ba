/*
 * Row-level model contract: export one row as a Transferable, or remove it.
 */
package telnovik.beedirect.mail;

import java.awt.datatransfer.Transferable;

interface TransferableTableModel {

   public Transferable getTransferable(int row);

   public void removeRow(int row);

}
