package telnovik.beedirect.mail;

import com.telnovik.application.Dispatcher;
import com.telnovik.module.ModuleBoard;

/**
 *  Starts the mail board and registers it with the dispatcher.
 */
public class MailInitializer
{
  public MailInitializer
  ()
  { 
    ((ModuleBoard) MailBoard.getInstance()).start();
    
    // The board is started before the dispatcher receives it.
    Dispatcher.getInstance().registerBoard(MailBoard.getInstance());
  }
}
