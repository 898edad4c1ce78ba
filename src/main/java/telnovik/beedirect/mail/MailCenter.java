package telnovik.beedirect.mail;

import com.telnovik.message.data.MailMsgSet;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.io.File;

import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Tabbed pane holding one mail organizer per account.
 */

public class MailCenter extends JTabbedPane implements ChangeListener {

    /**
     * A GUI that allows the user to hide and display e-mail folders/accounts.
     */
    private UserEditor			editor = null;
    private String				account = null;

    public MailCenter() {
	editor = new UserEditor(this);
	addChangeListener(this);
    }

    /**
     * Helper method to add components into a container which is in gridbag
     * layout manager mode.
     *
     * @param cont a container to place <code>component</code> in.
     * @param component a component that is added to a container.
     * @param layout a gridbag layout manager that holds component.
     * @param constraints the layout contraints object for this component.
     * @param gridx X position in gridbag.
     * @param gridy Y position in gridbag.
     * @param gridwidth width of the cell that component should use.
     * @param gridheight height of the cell that component should use.
     */
    protected void addComponent(Container cont, Component component,
	GridBagLayout layout, GridBagConstraints constraints,
	int gridx, int gridy, int gridwidth, int gridheight)	{

	constraints.gridx = gridx;
	constraints.gridy = gridy;
	constraints.gridwidth = gridwidth;
	constraints.gridheight = gridheight;
	layout.setConstraints(component, constraints);
	cont.add(component);
    }

    /**
     * Delegate tasks to the involved Organizers.
     */
    public synchronized void delete() {
	((Organizer)getSelectedComponent()).delete();
    }

    //###########################################################################################

    public String getAccount() {

	if(account != null) {
		return(account);
	}
	// The account is looked up once and then cached. Later calls return the cached value until
	// stateChanged replaces it.
	account = editor.getAccount(getSelectedIndex());
	if(account != null) {
		account = new String(account);
	}
	return(account);
    }

    /**
     * Delegates the task to the home organizer.
     *
     * @return a byte[] with the attachment bytes.
     */
    public byte[] getAttachment() {
	// All delegating methods cast the selected tab to Organizer. A tab must therefore be selected,
	// and it must be an Organizer.
	return(((Organizer)getSelectedComponent()).getAttachment());
    }

    /**
     * Delegates the task to the home organizer.
     *
     * @return a string representing the file name.
     */
    public String getAttachmentName() {
	return(((Organizer)getSelectedComponent()).getAttachmentName());
    }

    /**
     * Delegates the task to the home organizer.
     *
     * @return the active MailMsgSet belonging to the organizer letter tabpane.
     */
    public MailMsgSet getLetter() {
	return(((Organizer)getSelectedComponent()).getLetter());
    }

    /**
     * Delegates the task to the home organizer.
     *
     * @return the mail that is organized.
     */
    public Letter getMail() {
	return(((Organizer)getSelectedComponent()).getMail());
    }

    /**
     * Delegates the task to the home organizer.
     *
     * @return the selected tab.
     */
    public String getSelectedTab() {
	return(((Organizer)getSelectedComponent()).getSelectedTab());
    }

    /**
     * Delegates the task to the home organizer.
     *
     * @return <code>true</code> if a letter in selected organizer contains an attachment,
     * else <code>false</code>.
     */
    public boolean hasAttachment() {
	return(((Organizer)getSelectedComponent()).hasAttachment());
    }

    // Sets the account to active mode.  Adds a tab with the account name.

    public void setAccount(String account) {
        // Tab 0 must exist. A first tab whose title is exactly the bare [TO] text, with no account
        // title after it, is removed before the account's tab is added.
        if(getTitleAt(0).equals(Mail.bundle.getString("[TO]"))) {
        	    editor.deleteTab(0);
	}
	editor.addTab(account, account);
    }

    /**
     * Updates the header of the selected account organizer.
     *
     * @param header the box name: "inbox", "outbox" or "unsent".
     */

    public void setHeader(String header) {
	((Organizer)getSelectedComponent()).setHeader(header);
    }

    public void stateChanged(ChangeEvent ev) {
	String selected = editor.getAccount(getSelectedIndex());
	  // When the selected index maps to no account, the cached account is kept.
	  if(selected != null) {
       		account = new String(selected);
	}

	int accountIndex = editor.getIndexOf(selected);

	if(accountIndex >= 0) {
		String s = getTitleAt(accountIndex);
		// The title prefix decides which box button gets focus: [TO] selects the inbox, [FROM]
		// selects the outbox, and any other title falls back to the inbox.
		if(s.startsWith(Mail.bundle.getString("[TO]"))) {
			Mail.getInstance().focusBox(Content.TYPE_INBOX);
		}
		else if(s.startsWith(Mail.bundle.getString("[FROM]"))) {
			Mail.getInstance().focusBox(Content.TYPE_OUTBOX);
		}
		else {
			Mail.getInstance().focusBox(Content.TYPE_INBOX);
		}
	}
    }

    /**
     * View inbox and outbox methods provide a proper title for viewing folder.
     *
     * @param account an email account.
     * @param type the box to view: "inbox", "outbox" or "unsent".
     */
    public void viewBox(String account, String type) {
	String accountTitle = editor.getTitle(account);
	int accountIndex = editor.getIndexOf(account);

	if(accountIndex >= 0) {
		Organizer o = (Organizer)getComponentAt(accountIndex);
		// The organizer receives a relative path such as "x@y/inbox", built with the platform
		// separator.
		o.viewBox(account + File.separator + type);
		setSelectedComponent(o);

		if(type.equals("inbox")) {
			setTitleAt(accountIndex, Mail.bundle.getString("[TO]") +
						 accountTitle);
		}
		else if(type.equals("outbox")) {
			setTitleAt(accountIndex, Mail.bundle.getString("[FROM]") +
						 accountTitle);
		}
		else if(type.equals("unsent")) {
			setTitleAt(accountIndex, Mail.bundle.getString("[FROM]") +
						 accountTitle);
		}
		repaint();
	}
    }

    public void viewUserEditor() {
	editor.showEditor();
    }
}
