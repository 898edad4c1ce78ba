/*
 * A modal preferences dialog with send, receive and notifier tabs, kept as one shared instance.
 * init(parent) must run before getInstance() returns anything other than null. The constructor
 * sets each checkbox from a MailPreferences property. Done copies the checkbox states and the
 * notifier choice back into MailPreferences, hands the notifier to MailNotifier, writes the file
 * and hides the dialog. Other code asks confirmSendLetter(), popupOnHighPriority() and
 * showAnimation(), which read the live checkboxes rather than the stored properties.
 */
package telnovik.beedirect.mail;

import com.telnovik.gui.MessageDialog;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

public class Preferences extends JDialog implements ActionListener {
   // CLASS FIELDS

   private static Preferences prefs        = null;
   /**
    * A zero-size rigid area used as a filler row; giving that row weighty 1 takes up spare height
    * so the controls stay at the top of each tab.
    */
   private static final Dimension vpad     = new Dimension(0,0);

   // INSTANCE FIELDS

   private JTabbedPane tabs                = null;
   private JCheckBox sendConfirm           = null;
   private JCheckBox recImmPopup           = null;
   private JCheckBox recShowAnim           = null;
   private JButton done                    = null;
   private JButton cancel                  = null;
   private NotiChooserPane notiChooserPane = null;

   private Preferences(JFrame parent) {
      super(parent);

      // Being modal, setVisible(true) in showMe blocks the caller until Done or Cancel hides the
      // dialog.
      setModal(true);
      setTitle(Mail.bundle.getString("PREFS_MAIL"));

      // The one GridBagLayout is shared by the content pane and every panel, and gbc is changed
      // between calls. This works because setConstraints keys its stored copy by component.
      GridBagLayout      gbag = new GridBagLayout();
      GridBagConstraints gbc  = new GridBagConstraints();

      gbc.fill       = GridBagConstraints.HORIZONTAL;
      gbc.anchor     = GridBagConstraints.CENTER;
      gbc.weightx    = 1;
      gbc.weighty    = 0;
      gbc.insets     = new Insets(0,5,0,5);

      Container container = getContentPane();
      container.setLayout(gbag);

      tabs = new JTabbedPane();

      JPanel panel = new JPanel(gbag);

      sendConfirm = new JCheckBox(Mail.bundle.getString("PREFERENCES_SHOW_CONFIRMATION"));

      addComponent(panel,sendConfirm,gbag,gbc,0,0,1,1);
      // Only the filler row gets weight, so the checkbox sits at the top of the tab.
      gbc.weighty    = 1;
      addComponent(panel,Box.createRigidArea(vpad),gbag,gbc,0,1,1,1);

      tabs.addTab(Mail.bundle.getString("PREFERENCES_TAB_TITLE_SEND"),null,panel,
         Mail.bundle.getString("PREFERENCES_TAB_SEND_TOOLTIP"));

      panel  = new JPanel(gbag);
      recImmPopup = new JCheckBox(Mail.bundle.getString("PREFERENCES_SHOW_IMPORTANT_MAIL"));
      recShowAnim = new JCheckBox(Mail.bundle.getString("PREFERENCES_SHOW_ANIMATION"));
      // Reset, because weighty was left at 1 by the send tab's filler.
      gbc.weighty    = 0;
      addComponent(panel,recImmPopup,gbag,gbc,0,0,1,1);
      addComponent(panel,recShowAnim,gbag,gbc,0,1,1,1);
      gbc.weighty    = 1;
      addComponent(panel,Box.createRigidArea(vpad),gbag,gbc,0,2,1,1);

      tabs.addTab(Mail.bundle.getString("PREFERENCES_TAB_TITLE_RECEIVE"),null,panel,
         Mail.bundle.getString("PREFERENCES_TAB_RECEIVE_TOOLTIP"));

      notiChooserPane = new NotiChooserPane(new NotiChooser());

      tabs.addTab(Mail.bundle.getString("PREFERENCES_TAB_TITLE_NOTIFIER"),null,notiChooserPane,
         Mail.bundle.getString("PREFERENCES_TAB_NOTIFIER_TOOLTIP"));

      // The tabs fill row 0 in both directions, and the button panel goes to gridy 2, leaving row
      // 1 empty.
      gbc.fill       = GridBagConstraints.BOTH;
      gbc.insets     = new Insets(5,5,5,5);
      addComponent(container,tabs,gbag,gbc,0,0,1,1);

      panel = new JPanel(gbag);

      // Done and Cancel sit in columns 1 and 2, are not stretched and are anchored east; column 0
      // of that panel holds nothing.
      gbc.fill    = GridBagConstraints.NONE;
      gbc.anchor  = GridBagConstraints.EAST;
      gbc.weighty = 0;
      gbc.insets  = new Insets(0,5,0,0);

      done   = new JButton(Mail.bundle.getString("PREFERENCES_DONE"));
      cancel = new JButton(Mail.bundle.getString("PREFERENCES_CANCEL"));

      addComponent(panel,done,gbag,gbc,1,0,1,1);
      addComponent(panel,cancel,gbag,gbc,2,0,1,1);

      done.addActionListener(this);
      cancel.addActionListener(this);

      gbc.insets  = new Insets(0,5,5,5);
      addComponent(container,panel,gbag,gbc,0,2,1,1);

      // A box is ticked only by an exact "1". The defaults leave confirmation off and the two
      // receive options on when a property is missing.
      if (MailPreferences.getInstance().getProperty("MAIL_PREFS_SHOW_CONFIRMATION", "0").equals("1")) sendConfirm.setSelected(true);

      if (MailPreferences.getInstance().getProperty("MAIL_PREFS_SHOW_IMPORTANT_MAIL", "1").equals("1")) recImmPopup.setSelected(true);

      if (MailPreferences.getInstance().getProperty("MAIL_PREFS_SHOW_ANIMATION", "1").equals("1")) recShowAnim.setSelected(true);

      pack();
   }

   public void actionPerformed(ActionEvent ae) {
      // The wait cursor is restored at the end on every path, including after a caught
      // IOException.
      setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

      Object source = ae.getSource();

      if (source == done) {
         try {
            // The properties and the notifier are updated before write(). If write() throws, those
            // in-memory changes remain and the dialog stays open.
            MailPreferences.getInstance().setProperty("MAIL_PREFS_SHOW_CONFIRMATION", sendConfirm.isSelected() ? "1" : "0");
            MailPreferences.getInstance().setProperty("MAIL_PREFS_SHOW_IMPORTANT_MAIL", recImmPopup.isSelected() ? "1" : "0");
            MailPreferences.getInstance().setProperty("MAIL_PREFS_SHOW_ANIMATION", recShowAnim.isSelected() ? "1" : "0");
            MailPreferences.getInstance().setProperty("MAIL_PREFS_NOTIFIER", notiChooserPane.getSelected());
            MailNotifier.getInstance().setNotifier(notiChooserPane.getSelected());
            MailPreferences.getInstance().write();
            setVisible(false);
         }
         catch (IOException ioe){
            // The dialog is not hidden here, so the user can press Done again or Cancel.
            MessageDialog.showDialog(0, 1,
                                     Mail.bundle.getString("ERROR_PREFS_COULD_NOT_BE_SAVED"));
         }
      }
      else if (source == cancel) setVisible(false);

      setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
   }

   /**
    * Puts the component at cell (x, y) with span w by h, using whatever fill, anchor, weights and
    * insets gbc holds at the time of the call.
    */
   private void addComponent(Container container, Component component, GridBagLayout gbag, GridBagConstraints gbc,
                             int x, int y, int w, int h) {
      gbc.gridx      = x;
      gbc.gridy      = y;
      gbc.gridwidth  = w;
      gbc.gridheight = h;

      gbag.setConstraints(component,gbc);
      container.add(component);
   }

   public boolean confirmSendLetter() {
      return sendConfirm.isSelected();
   }

   public static Preferences getInstance() {
      return prefs;
   }

   /**
    * Only the first call builds the dialog; the parent passed on any later call is ignored.
    */
   public static void init(JFrame parent) {
      if (prefs == null) prefs = new Preferences(parent);
   }

   public boolean popupOnHighPriority() {
      return recImmPopup.isSelected();
   }

   public boolean showAnimation() {
      return recShowAnim.isSelected();
   }

   public void showMe() {
      prefs.setVisible(true);
   }
}
