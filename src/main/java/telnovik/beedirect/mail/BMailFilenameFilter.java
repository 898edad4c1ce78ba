/*
 * Accepts subfolders and names ending in .bee, so a listing through this filter keeps only folders
 * to browse and .bee files.
 */
package telnovik.beedirect.mail;

import java.io.File;
import java.io.FilenameFilter;

/**
 * A FileNameFilter.
 */
public class BMailFilenameFilter implements FilenameFilter {

	public BMailFilenameFilter() {
	}
	
	/*
	 * @see java.io.FilenameFilter#accept(File, String)
	 */
	public boolean accept(File dir, String name) {
		// The name is resolved against dir before the directory test, because name alone is not a
		// path.
		if(new File(dir, name).isDirectory() ||
		   name.endsWith(".bee")) {
			return true;
		}
		else {
			return false;
		}
	}
}
