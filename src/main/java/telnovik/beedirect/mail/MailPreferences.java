package telnovik.beedirect.mail;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

/**
 *  User preferences file for the Mail program.
 */
public final class MailPreferences
extends Properties
{
  /**
   * Single instance, created on the first getInstance call.
   */
  private static MailPreferences prefs      = null;
  public  File                   directory  = null;
  public  File                   preferencesFile = null;

  private 
  MailPreferences
  ()
  {
    directory         = new File (Mail.mailPath);
    // The file "preferences" inside the Mail directory.
    preferencesFile   = new File (directory, "preferences");
    
    // If the path exists as a file, nothing is read. The properties stay empty and getProperty
    // returns its defaults.
    if (!setDirectory())
      return;

    try
    { 
      // A missing or unreadable file leaves the properties empty, as on a first run.
      read();
    }
    catch (IOException e)
    { ; }
  }
  
  public
  static
  MailPreferences getInstance()
  {
    if (prefs == null)
      prefs = new MailPreferences();
    
    return prefs;
  }
  
  /**
   *  Loads the preferences from the preferences file.
   */
  public
  void read()
  throws IOException
  {
    FileInputStream in = new FileInputStream (preferencesFile);
    try { load (in); } finally { in.close(); }
  }

  /**
   *  Sets up the directory to be written and read to, if this does not exist
   *  already.
   *  @return False if the path exists but is not a directory, else true.
   */
  public
  boolean setDirectory()
  {
    // mkdirs also creates missing parent directories.
    if (!directory.exists())    
      directory.mkdirs();

    else if (!directory.isDirectory())
      return false;
      
    return true;
  }

  /**
   *  Stores the preferences to the preferences file.
   */
  public
  void write()
  throws IOException
  {
    // A null comment means no comment line is written.
    FileOutputStream out = new FileOutputStream (preferencesFile);
    try { store (out, null); } finally { out.close(); }
  }

}
