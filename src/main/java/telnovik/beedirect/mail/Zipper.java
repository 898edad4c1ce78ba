package telnovik.beedirect.mail;

import com.telnovik.message.data.MsgSet;

import java.io.File;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * For each queued set, rebuilds the archive: the current file is moved aside, its entries are
 * copied into a fresh file at the original path, the set is appended, and the old file is deleted.
 */
public final class Zipper implements Runnable {
   private volatile Thread thread = null;
   private Archive source = null ;  // Starting point
   private ZipQueue queue = null ;

   /**
    * @param source The master file for the zipper to zip
    */
   public Zipper(Archive source) {
      this.queue = new ZipQueue() ;
      setSource(source) ;
   }

   public void append(Zip q) {
      queue.put(q) ;
   }
   
   public void run() {
      Archive destination = null ;
      ZipOutputStream zipOut = null ;
      ZipFile zipIn = null ;
      File tempSourceFile = null;
      File destinationFile = null;
      Zip zip = null ;
      // Only stop ends the thread. A set that fails is reported, its streams are closed, the old
      // file is put back and its caller released, and the next set is taken.
      while (true) try {
         while (true) {
            MsgSet msgSet = null ;
            tempSourceFile = null ;
            destinationFile = null ;
            // When get returns null, for example after stop interrupts it, getMsgSet throws. The
            // outer catch then ends the thread.
            zip = queue.get() ;
            msgSet = zip.getMsgSet() ;
            if (msgSet != null) {
               String path = source.getPath() ;
               File file = source.getFile() ;
               tempSourceFile = new File(path + "_old") ;
               // Must happen before the new Archive opens the same path, or the old entries would
               // be lost.
               file.renameTo(tempSourceFile) ;
               zipIn = new ZipFile(tempSourceFile) ;
               // Setup the destination
               destinationFile = new File(path) ;
               destination = new Archive(destinationFile) ;
               zipOut = destination.makeZipOutputStream() ;
               // process old entries
               Enumeration entries = zipIn.entries() ;
               // ZIP entries cannot be appended in place, so every existing entry is copied across
               // first.
               if (entries != null) {
                  ZipEntry zipEntry = null ;
                  while (entries.hasMoreElements()) {
                     zipEntry = (ZipEntry)entries.nextElement() ;
                     InputStream zipInputStream = zipIn.getInputStream(zipEntry) ;
                     destination.copyZipEntry(zipEntry, zipInputStream, zipOut) ;
                  }
               }
            }
            destination.put(msgSet, zipOut) ;
            zipIn.close() ;
            zipOut.close() ;
            tempSourceFile.delete() ;
            // Switched only after both streams are closed, so the next pass reads a complete file.
            source.setFile(destinationFile) ;
            zip.post() ;
            destination.close() ;
            // null for GC
            destinationFile = null ;
            destination = null ;
            zipOut = null ;
            zipIn = null ;
            Thread.yield() ;
         }
      } catch (Exception e) {
         if (zip == null) return ;
         e.printStackTrace() ;
         try { zipIn.close() ; } catch (Exception x) { }
         try { zipOut.close() ; } catch (Exception x) { }
         if (destination != null) destination.close() ;
         if (tempSourceFile != null && tempSourceFile.exists()) {
            new File(source.getPath()).delete() ;
            tempSourceFile.renameTo(new File(source.getPath())) ;
         }
         zip.post() ;
         destination = null ;
         zipOut = null ;
         zipIn = null ;
      }
   }

   private void setSource(Archive source) {
      this.source = source;
   }

   public void start() {
      // Starts only one worker at a time; after stop, calling start again creates a new thread.
      if (thread == null) {
         thread = new Thread(this);
         thread.start();
      }
   }

   public void stop() {
      thread.interrupt();
      thread = null;
   }
}
