package telnovik.beedirect.mail;

import com.telnovik.beecenter.SplashScreen;
import com.telnovik.gui.BeeToggleButton;
import com.telnovik.gui.FlipFlop;
import com.telnovik.gui.ImageButton;
import com.telnovik.gui.MessageDialog;
import com.telnovik.gui.OnlineHelp;
import com.telnovik.gui.OnlineHelpTextCreator;
import com.telnovik.gui.plaf.BLookAndFeel;
import com.telnovik.message.data.MailMsgSet;
import com.telnovik.module.IModulePeer;
import com.telnovik.module.Module;
import com.telnovik.util.PrintManager;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The main application class for BeeDirectMail.
 *
 * @version 1.0 beta 6 (4 August 2000)
 */

public class Mail extends JFrame implements ActionListener,
ChangeListener, OnlineHelpTextCreator, IModulePeer {

    /**
     * BeeDirectMail module class.
     */
    public static Mail			manager = null;

    /**
     * Padding.
     */
    private final Dimension		hpad = new Dimension(0, 0);

    /**
     * Manager components for authoring and organizing mail.
     */
    private ImageButton		editor = null;
    private BeeToggleButton		inbox = null, outbox = null,
                                              unsent = null;
    private ImageButton		newLetter = null;
    private ImageButton		reply = null;
    private ImageButton		forward = null;
    private ImageButton		print = null;
    private ImageButton		trash = null;
    private ImageButton		save = null;
    private ImageButton		prefs = null;
    private ImageButton		help = null;
    private ImageButton		exit = null;
    private MailCenter		center = null;
    private static LetterCreator	letterCreator = null;
    public static String 	mailPath = System.getProperty("user.home") +
					   File.separator + "telnovik" +
					   File.separator + "beedirect" +
					   File.separator + "mail" +
					   File.separator;

    /**
     * Text resource bundle.
     */
    public static volatile BeeBundleMail bundle =
	new BeeBundleMail("telnovik.beedirect.mail.resources.inter.beedirectmail");

    /**
     * Application release information.
     */
    public static final String version = "  Version 1.0 beta 6 (4 August 2000).";

    /**
     * The module instance belonging to this module peer.
     */
    public Module				module = null;

    /**
     * Default constructor creates a new Mail manager instance.
     */
    public Mail() {
	super();
	// Every constructed Mail replaces the shared instance, so a direct new Mail() also becomes
	// what getInstance returns.
	manager = this;
    }

    /**
     * Action event handler.
     *
     * @param ev the action event.
     */
    public void actionPerformed(ActionEvent ev) {
	Object		source = ev.getSource();

	// All three mailbox toggles are cleared on every action, including clicks on the mailbox
	// buttons themselves. When a box is shown, the matching button is selected again through
	// focusBox, which MailCenter.stateChanged calls when the tab selection changes.
	inbox.setSelected(false);
	outbox.setSelected(false);
	unsent.setSelected(false);

	// The wait cursor is reset at the end of this method, so every branch below must return
	// normally for the default cursor to come back.
	this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

	if(source == editor)	{
		center.viewUserEditor();
	}
	else if(source == inbox) {
  	    viewBox(center.getAccount(), "inbox");
	}
	else if(source == outbox)	{
  	    viewBox(center.getAccount(), "outbox");
	}
	else if(source == unsent)	{
  	    viewBox(center.getAccount(), "unsent");
	}
	else if(source == newLetter)	{
		// A single static LetterCreator is created on first use and shared by the new, reply and
		// forward buttons, so drafts from all three use the same window.
		if(letterCreator == null) {
			letterCreator = new LetterCreator();
    	}
		letterCreator.setVisible(true);
	}
        else if(source == reply) {

	    MailMsgSet	letter = center.getLetter();

	    // Reply and forward do nothing when the selected organizer has no current letter.
	    if (letter != null)	{
		if(letterCreator == null) {
			letterCreator = new LetterCreator();
    	}
		    letterCreator.reply(letter);
        }
	}
        else if(source == forward) {

	    MailMsgSet 	letter = center.getLetter();

	    if (letter != null) {
		if(letterCreator == null) {
			letterCreator = new LetterCreator();
    	}
		    letterCreator.forward(letter);
        }
	}
	else if(source == print) {
		PrintManager.printThis(center.getMail().print());
	}
	else if(source == trash) {
    		center.delete();
	}
        else if(source == save) {

	    try	{

		// The attachment name and bytes are read before the dialog opens, so they belong to the
		// letter selected when Save was pressed.
		String attachname = center.getAttachmentName();
		byte[] attach = center.getAttachment();

		FileDialog fd = new FileDialog(this,
					       bundle.getString("MANAGER_SAVE_ATTACHMENT",
								new Object[] {attachname}),
					       FileDialog.SAVE);
		fd.setVisible(true);

		String dir = fd.getDirectory();
		String name = fd.getFile();

		String file = null;

		// A cancelled dialog leaves the directory or file name null, and then nothing is written.
		if (dir != null && name != null) {
			file = dir + name;

			File out = new File(file);
			FileOutputStream fos = new FileOutputStream(out);

			try {
				fos.write(attach);
			} finally {
				fos.close();
			}
		}
            } catch (IOException e) {
		// Only I/O failures reach this dialog. Other exceptions pass on to the event thread.
		MessageDialog.showDialog(0,
					 1,
					 bundle.getString("ERROR_SAVE_ATTACHMENT"));
	    }
	} else if(source == prefs) {
    		Preferences.getInstance().showMe();
	} else if(source == help) {
    		OnlineHelp.showMe();
	} else if(source == exit) {
    		setVisible(false);
	}

	this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }

    /**
     * Helper method used to add components into a gridbag container.
     *
     * @param cont the container into which <code>component</code> is placed.
     * @param component the component to add to <code>cont</code>.
     * @param layout the layout manager controlling <code>cont</code>.
     * @param constraints the layout constraints for <code>component</code>.
     * @param gridx must be the x grid coordinate of component.
     * @param gridy must be the y grid coordinate of component.
     * @param gridwidth must be the grid cell width of component.
     * @param gridheight must be the grid cell height of component.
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
     * Focuses the mailbox button corresponding to type.
     *
     * @param type Content.TYPE_INBOX, TYPE_OUTBOX or TYPE_UNSENTBOX.
     */
    public void focusBox(int type) {
	// Other values are ignored and leave the selection unchanged.
	switch(type) {
	case Content.TYPE_INBOX:
		inbox.setSelected(true);
		inbox.requestFocus();
		break;
	case Content.TYPE_OUTBOX:
		outbox.setSelected(true);
		outbox.requestFocus();
		break;
	case Content.TYPE_UNSENTBOX:
		unsent.setSelected(true);
		unsent.requestFocus();
		break;
	default:
		break;
	}
    }

//################################################################################

    public String getAccount() {
	return(center.getAccount());
    }

//################################################################################

    public byte[] getBytes(String res_path) {
	return(module.getBytes(res_path));
    }

//################################################################################

    public String getHelpText() {
	return bundle.getString("HELP_BEEDIRECT_MAIL");
    }

//################################################################################

    public Image getImage(String name) {
	// For example, "mail" resolves to "telnovik/beedirect/mail/resources/icons/mail.gif" in the
	// module's resources.
	return module.getImage("telnovik/beedirect/mail/resources/icons/"
			+ name + ".gif");
    }

    /**
     * Produces one Mail instance if necessary.
     *
     * @return a Mail instance.
     */
    public static Mail getInstance() {
	// Lazy creation is not synchronized. Two threads calling this at the same time could each
	// construct an instance, and the last one wins.
	if(manager == null)	{
		manager = new Mail();
    	}
	return manager;
    }

//################################################################################

    public LetterCreator getMailCreator() {
	return(letterCreator);
    }

    /**
     * Mail manager GUI layout and position.
     */
    public void init() {

	SplashScreen	splash = new SplashScreen(getImage("splash_beedirectmail"),
						  version);

	splash.setProgress(bundle.getString("MANAGER_SPLASH_PROGRESS"));

	Container		cont = getContentPane();
	GridBagLayout		layout = new GridBagLayout();

	cont.setLayout(layout);
	cont.setBackground(BLookAndFeel.getGuiMedium());
	GridBagConstraints	constraints = new GridBagConstraints();

	// Set titlebar, icon and position.
	setSize(800, 600);
	setTitle(bundle.getString("MANAGER_TITLE"));
	setIconImage(getImage("mail"));
	// Centering reads getSize, so setSize must come first. For example, an 800x600 frame on a
	// 1024x768 screen is placed at (112, 84).
	setLocation(Toolkit.getDefaultToolkit().getScreenSize().width/2 - getSize().width/2,
		    Toolkit.getDefaultToolkit().getScreenSize().height/2 - getSize().height/2);

	// Construct gridbag constraints.
	constraints.fill = GridBagConstraints.BOTH;
	constraints.anchor = GridBagConstraints.CENTER;
	constraints.weightx = 0.0;
	constraints.weighty = 0.0;

	// Construct strips of buttons.
	JPanel		strip = new JPanel(layout);

	editor = makeTButton("user_editor", bundle.getString("MANAGER_EDITOR_TOOLTIP"));

	ButtonGroup	boxes = new ButtonGroup();

	inbox = makeButton("inbox", bundle.getString("MAILCENTER_IN_TOOLTIP"));
	outbox = makeButton("outbox", bundle.getString("MAILCENTER_OUT_TOOLTIP"));
	unsent = makeButton("unsent", bundle.getString("MAILCENTER_UNSENT_TOOLTIP"));
	boxes.add(inbox);
	boxes.add(outbox);
	boxes.add(unsent);

	// The strip and the content pane share one GridBagLayout and one constraints object. This
	// works because setConstraints stores a copy per component, but any field set here stays set
	// for every later addComponent call until it is changed.
	addComponent(strip, editor, layout, constraints, 0, 0, 1, 1);
      	addComponent(strip, inbox, layout, constraints, 1, 0, 1, 1);
      	addComponent(strip, outbox, layout, constraints, 2, 0, 1, 1);
      	addComponent(strip, unsent, layout, constraints, 3, 0, 1, 1);

	newLetter = makeTButton("edit", bundle.getString("MANAGER_NEW_TOOLTIP"));
	reply = makeTButton("reply", bundle.getString("MANAGER_REPLY_TOOLTIP"));
	forward = makeTButton("forward", bundle.getString("MANAGER_FORWARD_TOOLTIP"));
	print = makeTButton("print", bundle.getString("MANAGER_PRINT_TOOLTIP"));
	trash = makeTButton("trash", bundle.getString("MANAGER_TRASH_TOOLTIP"));
	save = makeTButton("save", bundle.getString("MANAGER_SAVE_TOOLTIP"));

	prefs = makeTButton("prefs", bundle.getString("MANAGER_PREFS_TOOLTIP"));
	help = makeTButton("help", bundle.getString("MANAGER_HELP_TOOLTIP"));
	exit = makeTButton("exit", bundle.getString("MANAGER_EXIT_TOOLTIP"));

	// Disable the save button until an attachment tab is selected.
	save.setEnabled(false);

	// Only the two rigid areas get horizontal weight, so the extra width is split between them.
	// This pushes the compose group and the prefs/help/exit group apart.
	constraints.weightx = 1.0;
	addComponent(strip, Box.createRigidArea(hpad), layout, constraints, 6, 0, 1, 1);
	constraints.weightx = 0.0;
      	addComponent(strip, newLetter, layout, constraints, 7, 0, 1, 1);
      	addComponent(strip, reply, layout, constraints, 8, 0, 1, 1);
      	addComponent(strip, forward, layout, constraints, 9, 0, 1, 1);
      	addComponent(strip, print, layout, constraints, 10, 0, 1, 1);
      	addComponent(strip, trash, layout, constraints, 11, 0, 1, 1);
      	addComponent(strip, save, layout, constraints, 12, 0, 1, 1);
	constraints.weightx = 1.0;
	addComponent(strip, Box.createRigidArea(hpad), layout, constraints, 13, 0, 1, 1);
	constraints.weightx = 0.0;
      	addComponent(strip, prefs, layout, constraints, 14, 0, 1, 1);
      	addComponent(strip, help, layout, constraints, 15, 0, 1, 1);
      	addComponent(strip, exit, layout, constraints, 16, 0, 1, 1);

	// These insets also apply to the mail center until they are replaced below.
	constraints.insets = new Insets(0, 0, 0, 5);
      	addComponent(cont, new FlipFlop(strip), layout, constraints, 0, 0, 1, 1);

	// Add mail central.
	center = new MailCenter();
	// The mail center alone takes vertical weight, so it gets all extra height and the button
	// strip keeps its preferred height.
	constraints.weightx = 1.0;
      	constraints.weighty = 1.0;
      	constraints.insets = new Insets(0, 5, 4, 4);
      	addComponent(cont, center, layout, constraints, 0, 1, 1, 1);

	splash.setProgress(bundle.getString("MANAGER_LOADING_PREFS"));

	// Preferences are loaded after the mail center exists and before the frame is shown.
	Preferences.init(this);

	splash.dispose();
	setVisible(true);

	// Register with the online help.
	OnlineHelp.register(this);
    }

//################################################################################

    public BeeToggleButton makeButton(String key, String tooltip) {

	BeeToggleButton button = new BeeToggleButton(getImage(key), key);

	button.setToolTipText(tooltip);
	button.addActionListener(this);
	return(button);
    }

    /**
     * Helper method constructs ImageButton for MailManager buttonstrip.
     *
     * @param key name of the button; used to retrieve image in icons directory.
     * @param tooltip text displayed when tooltip is active.
     * @return a fine fully constructed ImageButton.
     */
    private ImageButton makeTButton(String key, String tooltip) {

      ImageButton button = new ImageButton(getImage(key));

      button.setToolTipText(tooltip);
      button.addActionListener(this);
      return(button);
    }

    /**
     * Called after login; asks the mail board to scan for unsent mail.
     */
    public void postLoginAction() {
	MailBoard.getInstance().scanUnsent();
    }

    public void preLoginAction() {

    }

    public void setAccount(String account) {
	// The account is taken up, and the editor and mailbox buttons enabled, only when the module
	// state is 1. In any other state the call has no effect.
	if(module.state == 1) {
		center.setAccount(account);
		editor.setEnabled(true);
		inbox.setEnabled(true);
      		outbox.setEnabled(true);
      		unsent.setEnabled(true);
	}
    }

    public void setModule(Module mod) {
	module = mod;
    }

//################################################################################

    public void shutdown() {
	module.shutdown();
    }

//################################################################################

    public void startup() {
	module.startup();
    }

//################################################################################

    /**
     * Changelistener method used for detecting when the current tab is containing
     * attachments.  When a letter contains attachments the Save button is enabled.
     */
    public void stateChanged(ChangeEvent ev) {
	// The save button is disabled whenever a tab other than the attachment tab is selected. On the
	// attachment tab it is enabled only if the letter has an attachment; otherwise its state is
	// left as it was.
	if(center.getSelectedTab().startsWith(bundle.getString("MAIL_TAB_ATTACHMENT"))) {
		if(center.hasAttachment()) {
    			save.setEnabled(true);
		}
	}
	else {
    		save.setEnabled(false);
	}
    }

//################################################################################

    public void viewBox(String account, String box) {
	// When the module state is 2, the module joins before the box is shown.
	if(module.state == 2) {
		module.join();
	}
	// The header is set once the box is loaded, on the organizer of the account it belongs to.
	center.viewBox(account, box);
	center.setHeader(box);
    }
}
