/*
 * Holds the fixed list of notifier animation names and the name picked in the chooser pane, which
 * registers itself as peer.
 */
package telnovik.beedirect.mail;

/**
 *  Holds the available notifier animations and the selected one.
 */
public class NotiChooser 
{
  private NotiChooserPeer peer          = null;
  private String[]        names         = { "Mail man", "Alien" };
  private String          selected      = null;

  public NotiChooser()
  {
    // Starts from the saved notifier preference, or Mail man if it is unset; setSelected does not
    // write it back.
    selected  = MailPreferences.getInstance().getProperty ("MAIL_PREFS_NOTIFIER", "Mail man");
  }

  public String[] getNames()                        { return names;     }
  public String getSelected ()                      { return selected;  }
  public void setPeer (NotiChooserPeer peer)        { this.peer = peer; }
  public void setSelected (String selected)         { this.selected = selected; }
}
