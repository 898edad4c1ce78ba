/*
 * A modal user/alias entry dialog on ILDialog, created once through instance(context) and reused
 * afterwards. getUserAlias() clears both fields for a new entry. getUserAlias(user, alias) fills
 * them and locks the user field so only the alias can change. Both run doDialog() and return
 * {user, alias} when it returns 0, and null for any other result.
 */
package telnovik.beedirect.mail;

import com.telnovik.gui.GuiUtils;
import com.telnovik.gui.ILDialog;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public final class UserAlias
extends ILDialog {
   /**
    * A zero-size filler used for the button-row spacer and the stretchable empty row.
    */
   private final Dimension hpad      = new Dimension(0,0);
   private static UserAlias dialog = null;
   private JTextField user           = null;
   private JTextField alias          = null;
   private JLabel     userLabel      = null;
   private JLabel     aliasLabel     = null;
   /**
    * Index 0 is OK and index 1 is Cancel; these indices are the ones passed to setDefault and
    * setCancel.
    */
   private JButton[] button          = new JButton[2];

   private UserAlias(Dialog context) {
      super(context);
      setModal(true);
      setTitle("");
      Container container = getContentPane();
      GridBagLayout gbag  = new GridBagLayout();

      container.setLayout(gbag);

      GridBagConstraints gbc = new GridBagConstraints();

      gbc.fill       = GridBagConstraints.HORIZONTAL;
      gbc.anchor     = GridBagConstraints.CENTER;
      gbc.weightx    = 1;
      gbc.weighty    = 0;
      gbc.insets     = new Insets(5,5,0,5);

      userLabel  = new JLabel(Mail.bundle.getString("USER"));
      aliasLabel = new JLabel(Mail.bundle.getString("USEREDITOR_ALIAS"));

      addComponent(container,userLabel,gbag,gbc,0,0,1,1);
      addComponent(container,aliasLabel,gbag,gbc,0,2,1,1);

      user  = new JTextField(25);
      alias = new JTextField(25);

      // Pressing Enter in the alias field reaches actionPerformed, which closes the dialog
      // directly.
      alias.addActionListener(this);

      addComponent(container,user,gbag,gbc,0,1,1,1);
      addComponent(container,alias,gbag,gbc,0,3,1,1);

      JPanel panel = new JPanel(gbag);

      button[0] = new JButton(Mail.bundle.getString("OK"));
      button[0].setActionCommand("DefaultButton");
      button[1] = new JButton(Mail.bundle.getString("CANCEL"));
      button[1].setActionCommand("CancelButton");

      setButtons(button);
      setDefault(0);
      setCancel(1);
   
      gbc.weightx = 1;
      // The spacer in column 0 takes all horizontal weight, pushing the two buttons to the right.
      addComponent(panel,Box.createRigidArea(hpad),gbag,gbc,0,0,1,1);
      gbc.weightx = 0;
      gbc.insets = new Insets(0,5,0,0);
      addComponent(panel,button[0],gbag,gbc,1,0,1,1);
      addComponent(panel,button[1],gbag,gbc,2,0,1,1);
      // The empty row 4 takes the extra height so the fields stay at the top; it is added while
      // the insets are still (0,5,0,0).
      gbc.weighty = 1;
      addComponent(container,Box.createRigidArea(hpad),gbag,gbc,0,4,1,1);
      gbc.insets = new Insets(5,5,5,5);

      gbc.weighty = 0;
      addComponent(container,panel,gbag,gbc,0,5,1,1);

      pack();
      GuiUtils.centerOnWindow(null,this);
   }

   public void actionPerformed(ActionEvent ae) {
      // Only the alias field's action calls closeDialog(true); button and other events go to
      // ILDialog's handler.
      if (ae.getSource() == dialog.alias) closeDialog(true); else super.actionPerformed(ae);
   }

   private void addComponent(Container container, Component gui, GridBagLayout gbag, GridBagConstraints gbc,
                             int x, int y, int w, int h) {
      gbc.gridx      = x;
      gbc.gridy      = y;
      gbc.gridwidth  = w;
      gbc.gridheight = h;

      gbag.setConstraints(gui,gbc);
      container.add(gui);
   }

   /**
    * It works on the shared dialog, so instance() must have been called first. Focus starts in the
    * user field.
    */
   public String[] getUserAlias() {
      dialog.user.setEnabled(true);
      dialog.user.setText("");
      dialog.alias.setText("");
      dialog.user.setRequestFocusEnabled(true);
      dialog.user.requestFocus();
      dialog.repack();
      // The texts are returned as typed and may be empty.
      if (dialog.doDialog() == 0)
         return new String[]{dialog.user.getText(),dialog.alias.getText()};
      else
         return null;
   }

   public String[] getUserAlias(String user, String alias) {
      // The user field is disabled, so the returned user is the value passed in; focus goes to the
      // alias field.
      dialog.user.setEnabled(false);
      dialog.user.setText(user);
      dialog.alias.setText(alias);
      dialog.alias.setRequestFocusEnabled(true);
      dialog.alias.requestFocus();
      dialog.repack();
      if (dialog.doDialog() == 0)
         return new String[]{dialog.user.getText(),dialog.alias.getText()};
      else
         return null;
   }

   /**
    * The context is used only when the dialog is first created.
    */
   public static UserAlias instance(Dialog context) {
      if (dialog == null)
         dialog = new UserAlias(context);
      return dialog;
   }
}
