/*
 * Shows a borderless window in the top right corner of the screen holding one image, as a new-mail
 * popup. getInstance makes the single instance, and notifyFor stores the recipient and shows the
 * window. setNotifier swaps the image, and a click hides the window and opens that recipient's
 * inbox.
 */
package telnovik.beedirect.mail;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JWindow;

/**
 *  Popups showing that new mail has arrived.
 */
public final class MailNotifier
implements MouseListener
{
  private static MailNotifier   notifier      = null;

  //
  //  Graphic objects
  //
  private JWindow               window        = null;
  private JLabel                animation     = null;   
  private Image                 image         = null;
  private int                   width         = 0;
  private int                   height        = 0;
  /**
   * Recipient from the last notifyFor call. It is null until then, and a click uses it to pick
   * whose inbox to open.
   */
  private String                to            = null;

  /**
   *  Private constructor.
   */
  private MailNotifier
  ()
  {
    window        = new JWindow();
    animation     = new JLabel();
    
    Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
    
    width         = dim.width;
    height        = dim.height;
    
    // Loads the image named by the saved preference, defaulting to Mail man, before the label is
    // put in the window.
    setNotifier   (MailPreferences.getInstance().getProperty ("MAIL_PREFS_NOTIFIER", "Mail man"));
    
    Container cp  = window.getContentPane();
    
    cp.setLayout (new BorderLayout());
    animation.setIcon (new ImageIcon (image));
    cp.add (animation, BorderLayout.CENTER);
    
    animation.addMouseListener (this);
  }

  public
  static
  MailNotifier getInstance
  ()
  {
    if (notifier == null)
      notifier = new MailNotifier();
      
    return notifier;
  }

  //
  //  MouseListener interface
  //
  public void mouseClicked  (MouseEvent e)
  { 
    window.setVisible (false);
    Mail.getInstance().startup();
    Mail.getInstance().viewBox (this.to, "inbox");
  }

  public void mouseEntered  (MouseEvent e) { ; }
  public void mouseExited   (MouseEvent e) { ; }
  public void mousePressed  (MouseEvent e) { ; }
  public void mouseReleased (MouseEvent e) { ; }

  /**
   *  Shows the notifier in the top right corner of the screen for the given
   *  recipient.
   */
  public
  void notifyFor
  ( String  username )
  {
    to = username;
    
    // Resets the image to its initial state, so an animated image replays from its first frame on
    // the repaint below.
    image.flush();
    
    animation.setToolTipText ("Incoming mail");
    
    if (!window.isShowing())
    {
      window.pack();
      // The window's right edge meets the screen's: on a 1024 wide screen, a 120 wide window goes
      // to x 904, y 0.
      window.setLocation (width - window.getWidth(), 0);
      window.setVisible (true);
    }
    
    animation.repaint();
  }
  
  
  /**
   *  Sets the notifier to the value passed as an argument.
   */
  public
  void setNotifier
  ( String  animName )
  {
    if (animName.equals ("Mail man"))
      image = Mail.getInstance().getImage ("notify_mailman");
    else if (animName.equals ("Alien"))
      image = Mail.getInstance().getImage ("notify_alien");

    animation.setIcon (new ImageIcon (image));
    
    // Only a showing window is repacked and moved, since a new image can change its width; a
    // hidden one is sized in notifyFor.
    if (window.isShowing())
    {
      window.pack();
      window.setLocation (width - window.getWidth(), 0);
      window.setVisible (true);
    }
    
    animation.repaint();
  }
}
