/*
 * Modal dialog that asks for a user name, a host type chosen from three Entity constants, and a
 * host, and returns them as a UserEntry. One shared instance is created by getInstance and reused
 * across calls. Each getUserEntry call first clears or prefills the fields, then blocks in
 * doDialog. A result of 0 yields a new UserEntry built from the field contents; any other result
 * yields null.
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
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public final class UserEntryInput extends ILDialog {
   /**
    * Zero-size filler for the rigid areas, which take up space only through the weights given to
    * their cells.
    */
   private final Dimension hpad = new Dimension(0, 0);

   /**
    * Shared dialog built by the first getInstance call; the parent given then stays its owner, and
    * parents passed later are ignored.
    */
   private static UserEntryInput instance = null;
   private JTextField user = null;
   private JTextField host = null;
   private JComboBox hostType = null;
   private JLabel userLabel = null;
   private JLabel hostTypeLabel = null;
   private JLabel hostLabel = null;
   private JButton button[] = new JButton[2];

   /**
    * Hidden constructor
    */
   private UserEntryInput(Dialog parent) {
      super(parent);
      setModal(true);
      setTitle("");

      Container pane = getContentPane();
      GridBagLayout layout = new GridBagLayout();
      pane.setLayout(layout);
      GridBagConstraints gbc = new GridBagConstraints();
      // One constraints object is reused for every component; setConstraints stores a copy, so
      // each change below affects only components added after it.
      gbc.fill = GridBagConstraints.HORIZONTAL;
      gbc.anchor = GridBagConstraints.CENTER;
      
      gbc.weightx = 0;
      gbc.weighty = 0;
      gbc.insets = new Insets(5, 5, 0, 5) ;

      userLabel = new JLabel(Mail.bundle.getString("USER"));
      hostTypeLabel = new JLabel(Mail.bundle.getString("HOST_TYPE"));
      user = new JTextField(25);
      hostType = new JComboBox(new String[]{Entity.DOMAIN_NAME, Entity.IP_ADDR, Entity.BEEHIVE_ADDR});

      addComponent(pane, userLabel, layout, gbc, 0, 0, 1, 1);
      addComponent(pane, user, layout, gbc, 0, 1, 1, 1);
      // From here on weightx is 1, so column 1 takes spare width while the user column keeps its
      // preferred width.
      gbc.weightx = 1;
      addComponent(pane, hostTypeLabel, layout, gbc, 1, 0, 1, 1);
      addComponent(pane, hostType, layout, gbc, 1, 1, 1, 1);

      hostLabel = new JLabel(Mail.bundle.getString("HOST"));
      host = new JTextField();
      // Enter in the host field fires an action that actionPerformed below treats specially.
      host.addActionListener(this);
      addComponent(pane, hostLabel, layout, gbc, 0, 2, 2, 1);
      gbc.weightx = 1;
      addComponent(pane, host, layout, gbc, 0, 3, 2, 1);

      JPanel buttonPanel = new JPanel(layout);
      button[0] = new JButton(Mail.bundle.getString("OK"));
      button[0].setActionCommand("DefaultButton");
      button[1] = new JButton(Mail.bundle.getString("CANCEL"));
      button[1].setActionCommand("CancelButton");
      setButtons(button);
      setDefault(0);
      setCancel(1);

      gbc.weightx=1;
      // Weighted empty cell at column 0 absorbs spare width, pushing the two buttons to the right
      // end of the panel.
      addComponent(buttonPanel, Box.createRigidArea(hpad), layout, gbc, 0, 0, 1, 1);
      gbc.weightx = 0;
      gbc.insets = new Insets(0, 5, 0, 0);
      addComponent(buttonPanel, button[0], layout, gbc, 1, 0, 1, 1);
      addComponent(buttonPanel, button[1], layout, gbc, 2, 0, 1, 1);

      gbc.weighty = 1;
      // The filler with weighty 1 gives row 4 the spare height, so the fields stay packed at the
      // top when the dialog grows.
      addComponent(pane, Box.createRigidArea(hpad), layout, gbc, 0, 4, 1, 1);
      gbc.insets = new Insets(5, 5, 5, 5);
      gbc.weighty = 0;
      addComponent(pane, buttonPanel, layout, gbc, 0, 4, 2, 1);

      pack();
      GuiUtils.centerOnWindow(null, this);
   }

   /**
    * This routine is overridden to handle the puesdo-dialog case where
    * the user presses return instead of clicking on an OK button.
    */
   public void actionPerformed(ActionEvent event) {
      if (event.getSource() == instance.host) {
         closeDialog(true);
      } else {
         super.actionPerformed(event);
      }
   }

   /**
    * Places a component at cell (x, y) spanning w columns and h rows, setting its constraints
    * before adding it to the container.
    */
   private void addComponent(Container pane, Component component,
                             GridBagLayout layout, GridBagConstraints gbc,
                             int x, int y, int w, int h) {
      gbc.gridx = x;
      gbc.gridy = y;
      gbc.gridwidth = w;
      gbc.gridheight = h;
      layout.setConstraints(component, gbc);
      pane.add(component);
   }

   public static UserEntryInput getInstance(Dialog parent) {
      if (instance == null) {
         instance = new UserEntryInput(parent);
      }
      return instance;
   }

   public UserEntry getUserEntry() {
      // Clearing every field and selecting the first host type makes each new entry start blank
      // instead of showing the previous answer.
      instance.user.setText("");
      instance.host.setText("");
      instance.hostType.setSelectedIndex(0);

      instance.user.requestFocus();
      instance.repack();

      // doDialog blocks because the dialog is modal; the entry is built from whatever the fields
      // hold when it returns.
      return instance.doDialog() == 0 ? new UserEntry(instance.user.getText(),
                                                      (String)instance.hostType.getSelectedItem(),
                                                      instance.host.getText()) : null;
   }

   public UserEntry getUserEntry(UserEntry userEntry) {
      instance.user.setText(userEntry.getUser());
      // Prefills the fields from an existing entry for editing; the argument is only read, and the
      // result is a new UserEntry or null.
      instance.hostType.setSelectedItem(userEntry.getHostType());
      instance.host.setText(userEntry.getHost());

      instance.user.setRequestFocusEnabled(true);
      instance.user.requestFocus();
      instance.repack();

      return instance.doDialog() == 0 ? new UserEntry(instance.user.getText(),
                                                      (String)instance.hostType.getSelectedItem(),
                                                      instance.host.getText()) : null;
   }
}
