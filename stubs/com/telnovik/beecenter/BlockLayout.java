// Stand-in for the framework's block layout: an "active" component laid over a "block" component.
package com.telnovik.beecenter;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;

/**
 * Layout of two components, added with the constraints "block" and "active". Both get the
 * container's inner area. While active, the active component is visible and lies over the
 * block component; otherwise it is hidden.
 */
public class BlockLayout implements LayoutManager2 {

	/**
	 * Constraint of the component underneath.
	 */
	private static final String BLOCK = "block";

	/**
	 * Constraint of the component laid over it while active.
	 */
	private static final String ACTIVE = "active";

	private Component block = null;
	private Component activeComponent = null;
	private Container parent = null;
	private boolean active = false;

	/**
	 * Shows the active component over the block component (true) or hides it (false).
	 */
	public void active(boolean on) {
		active = on;
		apply();
	}

	public void addLayoutComponent(Component comp, Object constraints) {
		if(BLOCK.equals(constraints)) {
			block = comp;
		}
		else if(ACTIVE.equals(constraints)) {
			activeComponent = comp;
		}
		else {
			throw new IllegalArgumentException("BlockLayout takes \"block\" or \"active\", not " + constraints);
		}
		parent = comp.getParent();
		apply();
	}

	public void addLayoutComponent(String name, Component comp) {
		addLayoutComponent(comp, name);
	}

	public void removeLayoutComponent(Component comp) {
		if(comp == block) {
			block = null;
		}
		if(comp == activeComponent) {
			activeComponent = null;
		}
	}

	/**
	 * Puts the components in the z-order and visibility the active state asks for.
	 */
	private void apply() {
		if(activeComponent == null) {
			return;
		}
		activeComponent.setVisible(active);
		if(parent != null && block != null && activeComponent.getParent() == parent && block.getParent() == parent) {
			// The component with the lower index is painted on top.
			parent.setComponentZOrder(active ? activeComponent : block, 0);
			parent.repaint();
		}
	}

	public void layoutContainer(Container target) {
		synchronized(target.getTreeLock()) {
			Insets in = target.getInsets();
			int w = target.getWidth() - in.left - in.right;
			int h = target.getHeight() - in.top - in.bottom;

			if(block != null) {
				block.setBounds(in.left, in.top, w, h);
			}
			if(activeComponent != null) {
				activeComponent.setBounds(in.left, in.top, w, h);
			}
		}
	}

	public Dimension preferredLayoutSize(Container target) {
		return size(target, true);
	}

	public Dimension minimumLayoutSize(Container target) {
		return size(target, false);
	}

	public Dimension maximumLayoutSize(Container target) {
		return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
	}

	/**
	 * The larger of the two components' sizes, plus the container's insets; the preferred size
	 * covers at least the area already laid out, on which a component may centre its content.
	 */
	private Dimension size(Container target, boolean preferred) {
		Dimension d = new Dimension(0, 0);
		Component[] both = { block, activeComponent };

		for(int i = 0; i < both.length; i++) {
			if(both[i] != null) {
				Dimension s = preferred ? both[i].getPreferredSize() : both[i].getMinimumSize();
				d.width = Math.max(d.width, s.width);
				d.height = Math.max(d.height, s.height);
			}
		}
		Insets in = target.getInsets();
		d.width += in.left + in.right;
		d.height += in.top + in.bottom;
		if(preferred) {
			d.width = Math.max(d.width, target.getWidth());
			d.height = Math.max(d.height, target.getHeight());
		}
		return d;
	}

	public float getLayoutAlignmentX(Container target) {
		return 0.5f;
	}

	public float getLayoutAlignmentY(Container target) {
		return 0.5f;
	}

	public void invalidateLayout(Container target) {
	}
}
