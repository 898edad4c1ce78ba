package com.telnovik.gui;

import javax.swing.DefaultListCellRenderer;

/**
 * Stand-in for the host client's display renderer: each display object is shown by its text.
 */
public class DisplayListCellRenderer extends DefaultListCellRenderer {
}
