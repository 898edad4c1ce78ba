/*
 * Loads a resource bundle for the default locale through this class's loader and returns its
 * strings, either as stored or with arguments filled in by MessageFormat.
 */
package telnovik.beedirect.mail;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public final class BeeBundleMail {
	private ResourceBundle bundle = null;

	/**
	 * Leaves bundle null; only the named constructor loads one for getString to read.
	 */
	public BeeBundleMail() {

	}

	public BeeBundleMail( String bundleName ) {
		try { bundle = ResourceBundle.getBundle( bundleName, Locale.getDefault(), this.getClass().getClassLoader());
		} catch ( MissingResourceException e ) {
			// A missing bundle is only printed, and bundle stays null.
			System.err.println("locale.client.properties not found " + e.getMessage() );
		}
	}

	public String getString( String key ) {
		return bundle.getString( key );
	}

	public String getString( String key, Object[] arguments ) {
		return MessageFormat.format( bundle.getString( key ), arguments );
	}
}
