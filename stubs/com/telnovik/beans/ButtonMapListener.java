// Stand-in for the framework's button map listener interface.
package com.telnovik.beans;

import java.util.EventListener;

/**
 * Listens to the button presses of a map controller.
 */
public interface ButtonMapListener extends EventListener {

	void buttonMapPressed(ButtonMapEvent e);
}
