package telnovik.beedirect.mail;

import com.telnovik.application.Dispatcher;

/**
 *  Starts the mail board and registers it with the dispatcher.
 */
public class MailInitializer
{
  public MailInitializer
  ()
  { 
    MailBoard.getInstance().start();
    
    // The board is started before the dispatcher receives it.
    Dispatcher.getInstance().registerBoard(MailBoard.getInstance());
  }
}
