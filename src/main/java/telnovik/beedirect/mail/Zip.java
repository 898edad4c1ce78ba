package telnovik.beedirect.mail;

import com.telnovik.message.data.MsgSet;

/**
 * Queue node holding one message set; ZipQueue links nodes through next only.
 */
public class Zip {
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
