// Stand-in for the framework's MIME sniffer: hands on to the JDK's content type guessing.
package com.telnovik.media;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLConnection;

/**
 * Tells the MIME type of a file.
 */
public class MimeSniffer {

	/**
	 * Guesses the type from the file's first bytes, then from its name.
	 *
	 * @param file the file looked at.
	 * @return the MIME type, "application/octet-stream" when it is not known; never null.
	 */
	public static String sniffType(File file) {
		String type = null;
		InputStream in = null;

		try {
			in = new BufferedInputStream(new FileInputStream(file));
			type = URLConnection.guessContentTypeFromStream(in);
		} catch(IOException e) {
			// An unreadable file is judged by its name alone.
		} finally {
			if(in != null) {
				try {
					in.close();
				} catch(IOException e) {
				}
			}
		}
		if(type == null) {
			type = URLConnection.guessContentTypeFromName(file.getName());
		}
		return (type != null) ? type : "application/octet-stream";
	}
}
