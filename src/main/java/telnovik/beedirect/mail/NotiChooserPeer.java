/*
 * Lets a chooser pane report the currently selected animation name.
 */
package telnovik.beedirect.mail;

public
interface NotiChooserPeer
{
  public String getSelected ();
}
