/*
 * Blocking first-in-first-out queue of Zip nodes chained through next: put links a node at the
 * tail and posts the semaphore, and get awaits a post, unlinks the head, and returns null if
 * interrupted.
 */
package telnovik.beedirect.mail;

import com.telnovik.util.Semaphore;

public class ZipQueue extends Semaphore {
   private Zip head = null ;
   private Zip tail = null ;

   public synchronized Zip get() {
      try {
         await() ;
         if (head != null) {
            Zip q = head ;
            head = head.next ;
            if (head == null) {
               tail = null ;
            }
            q.next = null ;
            return q ;
         }
      } catch (InterruptedException ie) { }
      return null ;
   }

   public synchronized boolean isEmpty() {
      return(head == null) ;
   }

   public synchronized void put(Zip q) {
      q.next = null ;
      if (head == null) {
         tail = head = q ;
      } else {
         tail.next = q ;
         tail = tail.next ;
      }
      post() ;
   }
}
