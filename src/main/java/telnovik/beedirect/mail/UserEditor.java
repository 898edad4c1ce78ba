/*
 * Keeps account/alias rows in a UserEditorModel, the tabs of a MailCenter and the file mail.prop
 * under the user's home directory in step. The constructor reads the file and adds one model row
 * and one tab per line. Add, edit, delete and move change the model row and the tab at the same
 * index, so model row i is expected to match tab i. close() writes the model back to the file.
 * showEditor() opens a peer view of the same model.
 */
package telnovik.beedirect.mail;

import java.awt.Component;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Vector;

public class UserEditor {

   // INSTANCE FIELDS
   private MailCenter tab      = null;
   private UserEditorModel model = null;
   private UserEditorPeer peer = null;
   /**
    * Ends with a separator; each account's mail folder is a subdirectory named after the account.
    */
   private String mailPath     =
      System.getProperty("user.home")+File.separator+
      "telnovik"+File.separator+
      "beedirect"+File.separator+
      "mail"+File.separator;

   public UserEditor(MailCenter tab) {
      this.tab = tab;
      initializeUsers();
   }

   /**
    * The duplicate check compares only the account, ignoring case, so a second "Bob" after "bob"
    * adds neither a row nor a tab. The new tab's title is the localized [TO] prefix plus the
    * alias, and its tooltip is the account.
    */
   public void addTab(String account, String alias) {
      Vector data = new Vector();

      data.addElement(account);
      data.addElement(alias);
      if (!model.hasRow(data)) {
         model.addRow(data);
         String title = new StringBuffer(Mail.bundle.getString("[TO]"))
                             .append(alias).toString();
         tab.addTab(title,null,new Organizer(),account);
      }
   }

   public void close() {
      writeModel();
   }
   /**
    * Deletes depth-first, files and then the directory itself. If dir does not exist, listFiles
    * returns null, and the resulting exception is swallowed, so nothing is deleted.
    */
   private void deleteDir(File dir) {
      try {
         File[] file = dir.listFiles();

         for (int i=0; i < file.length; i++) {
            if (file[i].isDirectory())
               deleteDir(file[i]);
            else
               file[i].delete();
         }
         dir.delete();
      } catch (Exception e) {}
   }
   /**
    * A negative index does nothing. When the model has no rows, getValueAt gives null, so only the
    * tab is removed.
    */
   public void deleteTab(int index) {
      if (index < 0) return;
      String account = (String)model.getValueAt(index,0);
      if (account != null) {
         File dir = new File(mailPath,account);
         deleteDir(dir);
         model.remRow(index);
      }
      tab.removeTabAt(index);
   }

   /**
    * Keeps the tab's kind: a title starting with the [TO] prefix gets [TO] plus the new alias, and
    * any other title gets the [FROM] prefix.
    */
   public void editTab(int index, String account, String alias) {
      String title = tab.getTitleAt(index);

      if (title.startsWith(Mail.bundle.getString("[TO]")))
         tab.setTitleAt(index,new StringBuffer(Mail.bundle.getString("[TO]")).append(alias).toString());
      else
         tab.setTitleAt(index,new StringBuffer(Mail.bundle.getString("[FROM]")).append(alias).toString());
      model.setValueAt(account,index,0);
      model.setValueAt(alias,index,1);
   }

   public String getAccount(int index) {
      if (model.getRowCount() == 0) return null;
      return (String)model.getValueAt(index,0);
   }

   /**
    * The match is exact and case-sensitive, unlike the check in addTab. The first matching row's
    * index is returned, or -1.
    */
   public int getIndexOf(String user) {
      int size = model.getRowCount();

      if (size == 0) return -1;

      Vector row      = null;

      for (int i=0; i < size; i++) {
         row = (Vector)model.getRow(i);
         if (row.elementAt(0).equals(user)) return i;
      }
      return -1;
   }

   /**
    * Returns the alias (column 1) of the first row whose account equals user exactly.
    */
   public String getTitle(String user) {
      int size        = model.getRowCount();
      if (size == 0) return null;
      Vector row      = null;

      for (int i=0; i < size; i++) {
         row = (Vector)model.getRow(i);
         if (row.elementAt(0).equals(user))
            return (String)row.elementAt(1);
      }
      return null;
   }
   
   private void initializeUsers() {
      model = new UserEditorModel();

      BufferedReader r      = null;

      try {
         File mailProperties = new File(mailPath, "mail.prop");
         String line         = null;
 
         // For a missing or empty file, one default tab is added, with the [TO] text as both title
         // and tooltip. No model row is added for it.
         if (!mailProperties.exists() || mailProperties.length() <= 0) {
            String title = Mail.bundle.getString("[TO]");

            tab.addTab(title,null,new Organizer(),title);
            return;
         }
         r = new BufferedReader(new FileReader(mailProperties));

         // lines are "account@alias"; the account itself may contain one '@'
         while ((line = r.readLine()) != null) {
            int index = line.indexOf('@',line.indexOf('@')+1);
            // an account without '@' is split at the only '@'
            if (index < 0) index = line.indexOf('@');

            // A line with no '@' becomes an account and an alias that are both the whole line.
            if (index < 0) addTab(line,line);
            else addTab(line.substring(0,index),line.substring(index + 1));
         }
         r.close();
      }
      catch (IOException ioe) {ioe.printStackTrace();}
   }

   /**
    * Moves the model row and the tab together; the last row stays. title becomes the tab's tooltip.
    */
   public void moveDown(int index, String title) {
      if (index >= model.getRowCount() - 1) return;
      model.moveDown(index);

      Component comp = tab.getComponentAt(index);
      String local_title = tab.getTitleAt(index);

      // After removal, index + 1 is the slot just after the former neighbour. The tab keeps its
      // title and component.
      tab.removeTabAt(index);
      tab.insertTab(local_title,null,comp,title,index + 1);
   }

   /**
    * Mirrors moveDown without its own bounds check; the tab goes to index - 1 with title as its
    * tooltip.
    */
   public void moveUp(int index, String title) {
      model.moveUp(index);

      Component comp = tab.getComponentAt(index);
      String local_title = tab.getTitleAt(index);

      tab.removeTabAt(index);
      tab.insertTab(local_title,null,comp,title,index - 1);
   }

   public void setPeer(UserEditorPeer peer) {
      this.peer = peer;
   }

   /**
    * The default peer is created and wired once. A peer given earlier through setPeer is shown as
    * it is, without setEditor or setModel being called.
    */
   public void showEditor() {
      if (peer == null) {
         setPeer(new TelnovikUserEditorPeer());
         peer.setEditor(this);
         peer.setModel(model);
      }
      peer.setVisible(true);
   }

   /**
    * Rewrites the whole file, one "account@alias" line per row in model order. A null user is
    * written as "null", and an IOException is printed.
    */
   public void writeModel() {
      try {
         File mailProperties  = new File(mailPath, "mail.prop");
         // FileWriter truncates any existing file, so rows deleted in the model disappear from it.
         FileWriter writer    = new FileWriter(mailProperties);
         int size             = model.getRowCount();
         String user          = null;
         String alias         = null;
         String s             = null;

         for (int i=0; i < size; i++) {
            user  = (String)model.getValueAt(i,0);
            alias = (String)model.getValueAt(i,1);
            s = new StringBuffer(String.valueOf(user)).append("@").append(alias).append("\n").toString();
            writer.write(s,0,s.length());
         }
         writer.close();
      } catch (IOException ioe) {ioe.printStackTrace();}
   }
}
