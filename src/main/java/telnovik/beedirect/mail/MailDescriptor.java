package telnovik.beedirect.mail;

import com.telnovik.module.IModuleDescriptor;

/**
 *  Describes the Mail module on the desktop.
 */
public class MailDescriptor implements IModuleDescriptor
{    
  private String deskName     = null;  
  private String tooltip      = null;
  private String iconName     = null;

  /**
   *  Constructor.
   */
  public MailDescriptor
  ()
  {
    // The three values are fixed here; the desktop reads them only through the getters below.
    deskName  = "BeeDirect Mail";
    tooltip   = "Send and receive mail";
    // A resource path that follows this package's directory layout, not a file system path.
    iconName  = "telnovik/beedirect/mail/resources/icons/mail.gif";
  }


 /**
  *  Method returns the name of this application to be displayed on the desktop.
  *  @return The name of the application.
  */
  public String         getDeskName     ()  { return deskName;  }

 /**
  *  Returns the resource path of the module icon.
  */
  public String         getIconName     ()  { return iconName;  }

 /**
  *  Returns the tooltip text of the module.
  */
  public String         getToolTip      ()  { return tooltip;   }

}
