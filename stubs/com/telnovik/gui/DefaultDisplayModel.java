package com.telnovik.gui;

import java.util.Vector;

import javax.swing.AbstractListModel;
import javax.swing.ComboBoxModel;

/**
 * Stand-in for the host client's display model: a list and combo box model over a live list of
 * display objects, each shown by its text.
 */
public class DefaultDisplayModel extends AbstractListModel implements ComboBoxModel {
	private Vector objects = null;
	private Object selected = null;

	public DefaultDisplayModel(Vector objects) {
		this.objects = objects;
	}

	/**
	 * The stand-in shows each object by its text, so the column names are not used.
	 */
	public void setColumnNames(String[] titles, String[] columns) {
	}

	/**
	 * Tells the views that the list has changed.
	 */
	public void fireContentsChanged() {
		fireContentsChanged(this, 0, Math.max(0, getSize() - 1));
	}

	public int getIndexOf(Object object) {
		return object == null ? -1 : objects.indexOf(object);
	}

	/**
	 * @return the object at index, null for an index out of range.
	 */
	public Object getDisplayObjectAt(int index) {
		return index >= 0 && index < objects.size() ? objects.elementAt(index) : null;
	}

	public Object getElementAt(int index) {
		return getDisplayObjectAt(index);
	}

	public int getSize() {
		return objects.size();
	}

	public Object getSelectedItem() {
		return selected;
	}

	public void setSelectedItem(Object item) {
		selected = item;
		fireContentsChanged(this, -1, -1);
	}
}
