package telnovik.beedirect.mail;

import com.telnovik.message.data.MsgSet;
import com.telnovik.util.Semaphore;

/**
 * Queue node holding one message set; ZipQueue links nodes through next only. The Zipper posts it
 * once the set is written.
 */
public class Zip extends Semaphore {
   private MsgSet set = null ;
   public Zip prev = null ;
   public Zip next = null ;

   public Zip(MsgSet set) {
      this.set = set ;
   }

   public MsgSet getMsgSet() {
      return set ;
   }
}
