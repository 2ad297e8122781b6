package com.im.commons.ui;

import java.awt.Color;

import javax.swing.JComponent;
import javax.swing.UIManager;

import org.openide.util.Utilities;

/**
 * Utility class containing methods and constants that are required on the MAC
 * OS X platform.
 */
public final class MacUtil {

	/**
	 * Read once when the class loads. It is null when the look and feel has no such key, and then
	 * setOpaque does nothing.
	 */
	public static final Color PANEL_BACKGROUND_COLOR = UIManager.getColor("NbExplorerView.background");

	private MacUtil() {
	}

	/**
	 * Sets the background and opaque properties to be the expected value for
	 * panels when the platform is MAC OS X.
	 *
	 * @param components the components to set.
	 */
	public static void setOpaque(JComponent... components) {
		if (Utilities.isMac() && PANEL_BACKGROUND_COLOR != null) {
			for (JComponent component : components) {
				component.setOpaque(true);
				component.setBackground(PANEL_BACKGROUND_COLOR);
			}
		}
	}

	/**
	 * Sets the background property for the components to be transparent.
	 *
	 * @param components the components to set.
	 */
	public static void setTransparent(JComponent... components) {
		// Unlike setOpaque, this doesn't depend on the color being available.
		if (Utilities.isMac()) {
			for (JComponent component : components) {
				component.setOpaque(false);
			}
		}
	}
}
