// Stand-in for the framework's map controller interface.
package com.telnovik.beans;

/**
 * A component whose area is divided into numbered buttons by a button map.
 */
public interface MapController {

	/**
	 * @return the number of the button last pressed.
	 */
	int getButtonNr();
}
