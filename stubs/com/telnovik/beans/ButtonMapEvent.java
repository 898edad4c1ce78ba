// Stand-in for the framework's button map event: names the pressed button of its MapController.
package com.telnovik.beans;

import java.util.EventObject;

/**
 * Event sent when a button of a map controller is pressed.
 */
public class ButtonMapEvent extends EventObject {

	/**
	 * @param source the MapController that fires the event.
	 */
	public ButtonMapEvent(Object source) {
		super(source);
	}

	/**
	 * @return the source controller's button number, 0 when the source is no MapController.
	 */
	public int getButtonNr() {
		Object source = getSource();
		return (source instanceof MapController) ? ((MapController)source).getButtonNr() : 0;
	}
}
