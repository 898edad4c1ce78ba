/*
 * Builds one shared DataFlavor for dragging AttachmentItem objects, created when the class is
 * first loaded.
 */
package telnovik.beedirect.mail;

import java.awt.datatransfer.DataFlavor;

/**
 *  Defines the data flavor used to drag attachment items.
 */
public 
class MimeFlavor
{
  public static DataFlavor attachmentFlavor =
    createFlavor  ( "telnovik.beedirect.mail.AttachmentItem", 
                    "draggable Attachment object" );

  private static 
  DataFlavor createFlavor
  ( String className, String humanName )
  {
    Class c = null;    
    
    try
    {
      c = Class.forName (className);
    }
    
    catch (Exception e)
    { 
      // If the class cannot be found, the error is printed and the flavor is built with a null
      // class.
      System.err.println (e); 
    }
    
    return new DataFlavor (c, humanName);
  }
  
}
