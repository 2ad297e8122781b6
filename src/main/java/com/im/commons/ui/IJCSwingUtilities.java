/*
 * Collects every component below a Swing container, walking the tree depth first.
 */
package com.im.commons.ui;

import com.google.common.collect.Lists;

import java.awt.Component;
import java.util.List;

import javax.swing.JComponent;

/**
 * Contains utility methods for working with Swing components.
 */
public final class IJCSwingUtilities {

	private IJCSwingUtilities() {
	}

	public static List<? extends Component> getDescendants(JComponent parent) {
		List<Component> comps = Lists.newArrayList();
		// Each child is added before its own subtree; children that are plain AWT components, not
		// JComponents, are listed but not descended into.
		for (Component comp : parent.getComponents()) {
			comps.add(comp);
			if (comp instanceof JComponent) {
				comps.addAll(getDescendants((JComponent) comp));
			}
		}
		return comps;
	}
}
