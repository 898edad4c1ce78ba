package telnovik.beedirect.mail;

import com.telnovik.gui.DisplayListCellRenderer;
import com.telnovik.session.Manager;
import com.telnovik.session.UserAccount;
import com.telnovik.session.UserAccountModel;
import com.telnovik.session.UserAccountModelListener;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

/**
 * Tabs sit on the left. Index 0 is the destination tab and the encryption tab follows it. The
 * sender tab is inserted at index 1 only while more than one account exists, which moves
 * encryption to index 2.
 */
public class Entity extends JTabbedPane 
	implements UserAccountModelListener, ItemListener {
	protected static final String	DOMAIN_NAME = Mail.bundle.getString("ENTITY_DOMAIN_NAME");
	protected static final String	IP_ADDR	=	Mail.bundle.getString("ENTITY_IP_ADDR");
	protected static final String   BEEHIVE_NAME = 
	Mail.bundle.getString("ENTITY_BEEHIVE_NAME");
	protected static final String	BEEHIVE_ADDR	= 
	Mail.bundle.getString("ENTITY_BEEHIVE_ADDR");
	
	protected static final String	HIGH   = Mail.bundle.getString("ENTITY_COMBO_PRIORITY_HIGH");
	protected static final String	NORMAL = Mail.bundle.getString("ENTITY_COMBO_PRIORITY_NORMAL");
	
	private final Dimension		vpad = new Dimension(0, 0);	// size of the filler areas
	private JTextField	user = null;			// recipient user
	private JTextField	host = null;			// recipient host
	private JTextField	textSub = null;			// subject texte field
	private JComboBox	hostType = null;		// type of the recipient host
	private JComboBox	comboSender = null;		// sender account
	private UserAccountModel	model = null;
	private JCheckBox	checkConfirm = null;
	private JCheckBox	encryptToServer = null;
	private JCheckBox	encryptToUser = null;
	private JComboBox	comboPriority = null;
	private JPanel		sender = null;

	public Entity() {
		super(JTabbedPane.LEFT);

		// **************************************************************************
		//  destination tab
		// **************************************************************************
		GridBagLayout		layout = new GridBagLayout();
		GridBagConstraints	c = new GridBagConstraints();

		c.fill		= GridBagConstraints.NONE;
		c.anchor	= GridBagConstraints.WEST;
		c.weightx	= 0;
		c.weighty	= 0;
		c.insets	= new Insets(4, 4, 4, 4);

		JPanel		dest = new JPanel(layout);
		user		 = new JTextField();
		host		 = new JTextField();
		hostType	 =
			new JComboBox(
				new String[]
				{DOMAIN_NAME, IP_ADDR, BEEHIVE_ADDR});
		textSub		 = new JTextField();
		comboPriority	 = new JComboBox(new String[]{
		NORMAL, HIGH});
		// The items are {NORMAL, HIGH}, so a new panel starts on HIGH, while clear() goes back to
		// index 0, which is NORMAL.
		comboPriority.setSelectedIndex(1);

		JLabel	recipient = new JLabel(Mail.bundle.getString("ENTITY_RECIPIENT"));
		JLabel	subject = new JLabel(Mail.bundle.getString("ENTITY_TAB_SUBJECT"));
		JLabel	priority = new JLabel(Mail.bundle.getString("ENTITY_PRIORITY"));

		// This is added before fill and insets change, so the priority combo keeps its natural
		// size, sits at the left of its cell and has a 4-pixel margin on every side.
		addComponent(dest, comboPriority, layout, c,
		1, 2, 1, 1);

		c.fill		= GridBagConstraints.BOTH;
		c.anchor	=GridBagConstraints.CENTER;
		c.insets	= new Insets(4, 4, 0, 4);

		// Recipient
		addComponent(dest, recipient, layout, c,
		0, 0, 1, 1);

		// Subject
		addComponent(dest, subject, layout, c,
		0, 1, 1, 1);

		// Priority
		addComponent(dest, priority, layout, c,
		0, 2, 1, 1);

		addComponent(dest, user, layout, c,
		1, 0, 1, 1);

		// With no left margin, the format combo sits right against the user field.
		c.insets	= new Insets(4, 0, 0, 0);
		addComponent(dest, hostType, layout, c,
		2, 0, 1, 1);

		// Weight 1 on column 3 gives the host field the spare width. The subject field, which
		// spans columns 1 to 3, carries the same weight.
		c.weightx	= 1;
		c.insets	= new Insets(4, 4, 0, 4);
		addComponent(dest, host, layout, c,
		3, 0, 1, 1);

		// Subject field
		addComponent(dest, textSub, layout, c,
		1, 1, 3, 1);

		c.weightx	= 0;
		// Row 2 takes the spare height, so the rows above it stay packed at the top.
		c.weighty	= 1;
		addComponent(dest, Box.createRigidArea(vpad), layout, c,
		0, 2, 1, 1);

		// Sender tab
		sender = new JPanel(layout);
		model = new UserAccountModel(1);
		model.setColumnNames(null, new String[]{ UserAccountModel.ISCONNECTED_ACCOUNT} );
		comboSender = new JComboBox(model);
		comboSender.setRenderer(new DisplayListCellRenderer());
		comboSender.addItemListener(this);
		model.addUserAccountModelListener(this);

		c.weightx=1;
		c.weighty=0;
		c.insets=new Insets(4, 4, 0, 4);
		// The same GridBagLayout instance also lays out dest and security. It keeps constraints
		// per component, so each panel places only its own children.
		addComponent(sender, comboSender, layout, c,
		0, 0, 1, 1);

		// Filler
		c.weightx=0;
		c.weighty=1;
		c.insets=new Insets(0, 0, 4, 0);
		addComponent(sender, Box.createRigidArea(vpad), layout, c,
		0, 1, 1, 1);

		// Security tab
		JPanel		security = new JPanel(layout);
		checkConfirm = new JCheckBox(Mail.bundle.getString("ENTITY_RETURN_CONFIRMATION"));
		encryptToServer = new JCheckBox(Mail.bundle.getString("ENTITY_ENCRYPT_TO_SERVER"));
		encryptToUser = new JCheckBox(Mail.bundle.getString("ENTITY_ENCRYPT_TO_USER"));
		checkConfirm.setBorder(null);
		encryptToServer.setBorder(null);
		encryptToUser.setBorder(null);
		// Nothing in this class enables this box again, so needsUsrEncrypt() stays false unless it
		// is enabled elsewhere.
		encryptToUser.setEnabled(false);

		c.fill   = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.WEST;
		c.weightx=1;
		c.weighty=0;
		c.insets=new Insets(0, 4, 0, 4);

		addComponent(security, encryptToServer, layout, c,
		0, 1, 1, 1);

		addComponent(security, encryptToUser, layout, c,
		0, 2, // x, y, 
		1, 1); // w, h

		// Filler
		c.weightx=0;
		c.weighty=1;
		addComponent(security, Box.createRigidArea(vpad), layout, c,
		0, 3, 1, 1);

		addTab(Mail.bundle.getString("ENTITY_TAB_TO"), dest);

		addTab(Mail.bundle.getString("ENTITY_TAB_ENCRYPTION"), security);

		// This must run after both tabs exist, because it reads the title at index 1, and that
		// throws on a pane with fewer than two tabs.
		connectionsChanged();
	}

	/**
	 * One constraints object is changed between calls. setConstraints stores a copy, so later
	 * changes leave components that are already added untouched.
	 */
	private void addComponent(
		Container c, Component comp,
		GridBagLayout gridbag, GridBagConstraints constraints,
		int x, int y, int width, int height) {

		constraints.gridx		= x;	// column
		constraints.gridy		= y;	// row
		constraints.gridwidth	= width;// amount of columns
		constraints.gridheight	= height;// amount of rows
		gridbag.setConstraints(comp, constraints);
		c.add(comp);
	}

	/**
	 * clear all fields in the mail panel
	 */
	public void clear() {
		user.setText("");
		host.setText("");
		textSub.setText("");
		// Brings the destination tab to the front again.
		setSelectedIndex(0);
		comboPriority.setSelectedIndex(0);
		hostType.setSelectedIndex(0);

		// setSelectedIndex(0) on an empty combo throws IllegalArgumentException.
		if (model.getSize() > 0) {
			comboSender.setSelectedIndex(0);
		}

		// This runs after the sender reset, which may have set these boxes through
		// itemStateChanged; both end unchecked, except the server box an account always encrypts.
		encryptToUser.setSelected(false);
		if (encryptToServer.isEnabled()) encryptToServer.setSelected(false);
	}

	public void connectionsChanged() {
		model.fireContentsChanged();

		// After every change the selection falls back to the first account. Picking a different
		// account fires itemStateChanged, which refreshes the encryption boxes.
		if (comboSender.getItemCount() > 0) {
			comboSender.setSelectedIndex(0);
		}

		comboSender.revalidate();

		// the sender tab is only shown when there is more than one account
		if (comboSender.getItemCount() > 1) {
			// insertTab first removes the sender panel if it is already a tab, so repeated calls
			// keep exactly one sender tab at index 1.
			insertTab(
				Mail.bundle.getString("ENTITY_TAB_FROM"), null, sender,
				Mail.bundle.getString("ENTITY_TAB_FROM_TOOLTIP"), 1);
		}
		else {
			// Index 1 may hold the encryption tab, so only a tab titled as the sender tab is
			// removed.
			if (getTitleAt(1).equals(Mail.bundle.getString("ENTITY_TAB_FROM")))
				removeTabAt(1);
		}
	}

	/**
	 * @return String: the host
	 */
	public String getHost() {
		return host.getText();
	}

	/**
	 * @return String: the host type
	 */
	public String getHostType() {
		return (String) hostType.getSelectedItem();
	}

	/**
	 * @return byte: the priority of the mail
	 */
	public byte getPriority() {
		// HIGH maps to 1 and NORMAL to 2. Any other item yields the byte -1.
		int	priority = -1;
		String itemSelected = (String) comboPriority.getSelectedItem();
		if (itemSelected.equals(HIGH)) {
			priority = 1;
		} else if (itemSelected.equals(NORMAL)) {
			priority = 2;
		}

		return (byte) priority;
	}

	/**
	 * @return String: the host of the sender account
	 */
	public String getSendHost() {
		// Get selected item => index
		Object	selected = null;
		int		index = -1;
		UserAccount acc = null;
		selected = comboSender.getSelectedItem();
		index = model.getIndexOf(selected);

		acc = (UserAccount) model.getDisplayObjectAt(index);

		// Returns null when the model gives no account for the current selection.
		if (acc != null) { return acc.getHost(); } else return null;
	}

	public String getSender() {
		// Get selected item => index
		Object	selected = null;
		int		index = -1;
		UserAccount acc = null;
		selected = comboSender.getSelectedItem();
		index = model.getIndexOf(selected);

		acc = (UserAccount) model.getDisplayObjectAt(index);

		// Follows the same null rule as getSendHost().
		if (acc != null) { return acc.getUser(); } else return null;
	}

	/**
	 * @return String: the subject
	 */
	public String getSubject() {
		return textSub.getText();
	}

	/**
	 * @return String: the user
	 */
	public String getUser() {
		return user.getText();
	}

	/**
	 * disable an encrypted mail case when the account implies that.
	 */
	public void itemStateChanged(ItemEvent event) {
		// This is called for both the deselection and the selection event. Both calls read the
		// current selection, so both apply the same state.
		if (event.getSource() == comboSender) {

			// get selected item => index
			Object selected = null;
			int	index = -1;
			UserAccount acc = null;
			selected = comboSender.getSelectedItem();
			index = model.getIndexOf(selected);

			acc = (UserAccount) model.getDisplayObjectAt(index);
	
			if (acc == null) return;

			// Flag values other than 0 and 1 leave both boxes as they were.
			switch (Manager.getInstance().getSession(acc.getAccountId()).getFlags()) {
			case 0: { // encryption is optional
				encryptToServer.setEnabled(true);
				encryptToServer.setSelected(false);
				encryptToUser.setSelected(false);
				break;
			}

			case 1: { // account always encrypted
				encryptToServer.setSelected(true);
				encryptToServer.setEnabled(false);
				encryptToUser.setSelected(false);
				break;
			}

			default: break;
			}
		}
	}

	/**
	 * when this method is called; 
	 * it implies that the user decides to encrypt msg
	 * @return	true if the user want to encrypt the mail
	 */
	public boolean needsMsgEncrypt() {
		return encryptToServer.isSelected();
	}

	/**
	 * when this method is called; 
	 * it implies that the user decides to encrypt user
	 * @return	true if the user want to encrypt the mail from user
	 */
	public boolean needsUsrEncrypt() {
		return encryptToUser.isSelected();
	}

	/**
	 * @param host
	 */
	public void setHost(String host) {
		this.host.setText(host);
	}

	/**
	 * @param type
	 */
	public void setHostType(int type) {
		// The value indexes {DOMAIN_NAME, IP_ADDR, BEEHIVE_ADDR}, so it must be 0 to 2. Anything
		// else throws IllegalArgumentException.
		hostType.setSelectedIndex(type);
	}

	/**
	 * @param user
	 */
	public void setUser(String user) {
		this.user.setText(user);
	}

	/**
	 * Sets all destination fields from a UserEntry object.
	 *
	 * @param entry		the UserEntry object.
	 */
	public void setUserEntry(UserEntry entry) {
		user.setText(entry.getUser());
		// The value is matched against the localized labels. A value that is not in the list
		// leaves the previous format selected.
		hostType.setSelectedItem(entry.getHostType());
		host.setText(entry.getHost());
	}
}
