package telnovik.beedirect.mail;

import com.telnovik.message.data.MsgSet;
import com.telnovik.security.BeeOutputStream;
import com.telnovik.transaction.DataMessage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * Mail archive kept as a zip file. Every constructor starts its own Zipper thread for appended
 * data.
 */
public class Archive
{
	private Zipper 		zipper = null;
	private String		filename = null;	// the name of the archive file
	private File		file = null;
	public static Archive 	trash = null;
	private int		mailId = -1;

	/**
	 * This leaves file null. load or setFile must come before any call that uses the file.
	 */
	public Archive()
	{
		zipper = new Zipper(this);
		zipper.start();
	}

	public Archive(File file)
	{
		this.file = file;
	
		this.filename = file.getName();
		// The file is created before the Zipper starts.
		newArchive();
		zipper = new Zipper(this);
		zipper.start();
	}

	public Archive(String path)
	{
		load(path);
		zipper = new Zipper(this);
		zipper.start();
	}


	
	/**
	 * Hands data to the Zipper to save at one time, and returns once it is written, so a load or a
	 * read after this finds it in this archive's file
	 * 
	 */

	public void append(Zip zip)
	{
		zipper.append(zip);
		try { zip.await(); } catch(InterruptedException e) { }
	}

	/**
	 * Releases the file and stops the Zipper
	 * 
	 */

	public void close()
	{
		// After this, calls that use the file need load or setFile again.
		file = null;
		filename = null;
		zipper.stop();
	}

	/**
	 * Copies one ZipEntry to another ZipFile
	 * 
	 */

	public synchronized void copyZipEntry(ZipEntry zipEntry, InputStream in, ZipOutputStream out) throws IOException
	{
		if (zipEntry == null) throw new IOException();
		// Copies exactly getSize() bytes in chunks of at most 64 KiB, e.g. 100000 bytes as 65536
		// then 34464. It stops early at end of stream.
		byte buffer[]	= new byte[65536];
		long  length    = zipEntry.getSize();
		out.putNextEntry(zipEntry);
		int k = buffer.length;

		while (length > 0) 
		{
			if(length < k) k = (int)length;
			int n = in.read(buffer, 0, k);
			if (n < 0) break;
			out.write(buffer, 0, n);
			length -= n;
		}
		// The input is closed but the output stays open for further entries.
		in.close();
		out.closeEntry();
	}
	
	/*
	 * Create the given file
	 */

	public void createZipFile() throws IOException
	{
		FileOutputStream 	fos;
		ZipOutputStream		zipout;

		fos 	= new FileOutputStream(file);
		zipout	= makeZipOutputStream();
		// The new archive starts with one "dummy" entry, so size() reports 1 for it, not 0.
		zipout.putNextEntry(makeZipEntry("dummy",1));
		zipout.closeEntry();
		zipout.close();
		fos.close();
	}

	/**
	 * Deletes a zipEntry from a ZipFile
	 * by copying all other entries into a new file
	 */

	public synchronized void delete(String name)
	{
		try 
		{
			String path = getPath();
			File tmpfile = new File(path+"_old");
			// The rename must come first: new Archive(newFile) creates a file only if none exists
			// at the path.
			file.renameTo(tmpfile);
			file = tmpfile;
			ZipFile zipFile 	= new ZipFile(file);

			File newFile = new File(path);
			Archive archive		= new Archive(newFile);

			ZipOutputStream out  = archive.makeZipOutputStream();
			Enumeration entries 	= zipFile.entries();
			if(entries != null) 
			{
				ZipEntry entry = null;
				while(entries.hasMoreElements()) 
				{
					entry = (ZipEntry) entries.nextElement();
					// name must be the full entry name, extension included.
					if(!entry.getName().equals(name))
						archive.copyZipEntry(entry,zipFile.getInputStream(entry),out);
				}
			}
			zipFile.close();
			out.close();
			// Stops the Zipper that the new Archive started.
			archive.close();
			// Removes the "_old" copy; setFile then points this archive at the rebuilt file.
			file.delete();
			setFile(newFile);
		} catch (IOException e)	{ e.printStackTrace(); }


	}

	private static void emptyTrash()
	{
		// trash must be set first.
		trash.file.delete();
	}

	public boolean exists()
	{
		return file.exists();
	}

	/**
	 * Look for a given name in the Archive
	 * Underlines zip supports any kind of data
	 * but here we need a one entry its a mail
	 * 
	 */

	public synchronized DataMessage get(String name)
	{
		ZipFile zipFile = null;
		try
		{
			zipFile = new ZipFile(file);
			// The name is given without the ".arc" extension.
			ZipEntry entry  = zipFile.getEntry(name+".arc");
			byte [] data 	= new byte[(int)entry.getSize()];
			zipFile.getInputStream(entry).read(data);
			zipFile.getInputStream(entry).read(data);
			return new DataMessage(data,(byte)-1);
		} catch( IOException e ) { e.printStackTrace(); }
		// Closing the file also closes the entry streams opened above.
		finally { try { if(zipFile != null) zipFile.close(); } catch( IOException e ) { } }
		return null;
	}

	public File getFile()
	{
		return file;
	}

	public String getName() 
	{
		return filename;
	}

	public String getParent()
	{
		return file.getParent();
	}

	public String getPath()
	{
		return file.getPath();
	}

	public boolean isEmpty()
	{
		try 
		{
			ZipFile zipFile = new ZipFile(file);	
			// The "dummy" entry holds no mail.
			int count = zipFile.size() - (zipFile.getEntry("dummy") == null ? 0 : 1);
			zipFile.close();
			// A file that cannot be opened counts as empty.
			return count == 0;
		} catch(IOException e) { return true; }
	}

	public boolean isTrash()
	{
		// File.equals compares paths, not file contents.
		return this.getFile().equals(trash.getFile());
	}

	/**
	 * Load the Archive
	 * 
	 */

	public synchronized void load(String path)
	{
		file	 		= new File(path);
		filename 		= file.getName();
		newArchive();
	}

	private ZipEntry makeZipEntry(String name, long size)
	{
		ZipEntry zipEntry = new ZipEntry(name);
		zipEntry.setMethod(ZipOutputStream.DEFLATED);
		zipEntry.setSize(size);
		return zipEntry;
	}
	
	public ZipOutputStream makeZipOutputStream() throws IOException
	{
		// FileOutputStream truncates, so the existing archive content is replaced by whatever the
		// returned stream writes.
		FileOutputStream fos = new FileOutputStream(file);
		ZipOutputStream out  = new ZipOutputStream(fos);
		out.setMethod(java.util.zip.ZipOutputStream.DEFLATED);
		// Fastest deflate level: speed is chosen over size.
		out.setLevel(Deflater.BEST_SPEED);
		return out;
	}

	public void newArchive()
	{
		if(file.exists()) return;
		try 
		{
			createZipFile();
		} catch(Exception e) { e.printStackTrace(); }
	}

	/**
	 * Adds a mail as a new ZipEntry to our Zip File
	 * every time we store a mail, we open the Zip file
	 *
	 */	
	
	
	public synchronized void put(MsgSet mset) 
	{
		// The Zipper writes the earlier mails and this one into a new file, and this returns once
		// it is written.
		append(new Zip(mset));
	}

	public synchronized void put(MsgSet mset,ZipOutputStream zos) 
	{
		try 
		{
			Calendar calendar   = Calendar.getInstance();
			// The name joins year, zero-based month, day, 12-hour hour, minute, second and
			// millisecond with no separators, then group class, group id, server id and a counter.
			// The counter runs 0 to 126 and then starts again at 0.
			String qualifier = new StringBuffer(
							String.valueOf(calendar.get(Calendar.YEAR))).
								append("").append(calendar.get(Calendar.MONTH)).
								append("").append(calendar.get(Calendar.DAY_OF_MONTH)).
								append("").append(calendar.get(Calendar.HOUR)).
								append("").append(calendar.get(Calendar.MINUTE)).
								append("").append(calendar.get(Calendar.SECOND)).
								append("").append(calendar.get(Calendar.MILLISECOND)).
								append("").append(mset.getGroupClass()).
								append(".").append(mset.getGroupId()).
								append(".").append(mset.getServerId()).
								append(".").append(++mailId % 127).toString();

			String qualifierExt 	= 	qualifier+".bee";
			// mset writes through bos into the entry opened next.
			BeeOutputStream bos 	= 	new BeeOutputStream(zos);
			ZipEntry qualifierEntry = 	makeZipEntry(qualifierExt,1);
			zos.putNextEntry(qualifierEntry);
			mset.write(bos);
			zos.closeEntry();
		} catch(IOException e) { e.printStackTrace(); }
	}
	
	/**
	 * Delete uses renaming and we loose our ref to the Archive source
	 * To prevent this the source is updated here
	 * 
	 */

	public void setFile(File file)
	{
		this.file = file;
	}

	/**
	 * Number of entries in the Zip file
	 * here we use it as standard behaviour of an Archive or Folder
	 * 
	 */
	public int size()
	{ 
		// The count includes the dummy entry. An unreadable file gives 0.
		try 
		{
			ZipFile zipFile = new ZipFile(file);	
			int count = zipFile.size();
			zipFile.close();
			return count;
		} catch( IOException e ) { }
		return 0;
	}
}
