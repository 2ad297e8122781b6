package com.im.commons.ui;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A panel that can be collapsed into just a title bar. Click on the title bar
 * to toggle the collapsed state.
 */
public final class CollapsiblePanel {

	private final JPanel panel;
	private final Component component;
	private boolean collapsed;
	private final JLabel nameLabel;
	private final String name;
	private final JLabel descriptionLabel;
	public static final String COLLAPSED_PROPERTY = "collapsed";
	private final PropertyChangeSupport propertyChangeSupport;

	/**
	 * Creates a CollapsiblePanel for the specified component.
	 *
	 * @param component the component to show 'collapsable'.
	 * @param name the display name of the panel.
	 * @param description the description shown in collapsed mode.
	 */
	private CollapsiblePanel(Component component, String name, String description) {
		this.component = component;
		this.name = name;
		this.descriptionLabel = description == null ? null : new JLabel(description);
		panel = new JPanel();
		nameLabel = new JLabel();
		panel.setLayout(new GridBagLayout());
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.anchor = GridBagConstraints.WEST;
		constraints.insets = new Insets(7, 0, 5, 5);
		panel.add(nameLabel, constraints);
		updateNameLabel();
		// Must come before setCollapsed(true) below, which fires an event through it.
		propertyChangeSupport = new PropertyChangeSupport(this);
		nameLabel.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				setCollapsed(!collapsed);
			}
		});
		// Called only after propertyChangeSupport exists, since setCollapsed fires through it. The
		// field starts false, so this passes the change guard and builds the collapsed layout,
		// replacing the "- " label set above.
		setCollapsed(true);
	}

	public JPanel getPanel() {
		return panel;
	}

	public static CollapsiblePanel create(Component component, String name, String description) {
		return new CollapsiblePanel(component, name, description);
	}

	public static CollapsiblePanel create(Component component, String name) {
		return create(component, name, null);
	}

	private void updateNameLabel() {
		String prefix = collapsed ? "+ " : "- ";
		nameLabel.setText(prefix + name);
	}

	/**
	 * Returns {@code true}, if the panel is in 'collapsed' state.
	 *
	 * @return {@code true}, if the panel is in 'collapsed' state.
	 */
	public boolean isCollapsed() {
		return collapsed;
	}

	/**
	 * Sets the panel to be collapsed or expanded.
	 *
	 * @param value if {@code true} the panel is collapsed otherwise it is
	 * expanded.
	 */
	public void setCollapsed(boolean value) {
		// Setting the current state again is a no-op and fires no event.
		if (collapsed != value) {
			collapsed = value;
			// Row 1 sits under the title label in row 0 and holds either the description or the
			// component.
			GridBagConstraints constraints = new GridBagConstraints();
			constraints.gridx = 0;
			constraints.gridy = 1;
			constraints.fill = GridBagConstraints.BOTH;
			// The expanded component is indented 12 pixels under the title. The description is not
			// indented.
			int leftInset = collapsed ? 0 : 12;
			constraints.insets = new Insets(0, leftInset, 5, 5);
			constraints.anchor = GridBagConstraints.WEST;
			// With no description, the collapsed panel shows only the title row.
			if (collapsed) {
				panel.remove(component);
				if (descriptionLabel != null) {
					panel.add(descriptionLabel, constraints);
				}
			} else {
				if (descriptionLabel != null) {
					panel.remove(descriptionLabel);
				}
				panel.add(component, constraints);
			}
			panel.revalidate();
			updateNameLabel();
			// The guard above ensures a real change, so the old value is always the opposite of
			// the new one.
			propertyChangeSupport.firePropertyChange(COLLAPSED_PROPERTY, !collapsed, collapsed);
		}
	}

	/**
	 * Adds a PropertyChangeListener.
	 *
	 * @param listener the listener to add.
	 */
	public void addPropertyChangeListener(PropertyChangeListener listener) {
		propertyChangeSupport.addPropertyChangeListener(listener);
	}

	/**
	 * Removes a PropertyChangeListener.
	 *
	 * @param listener the listener to remove.
	 */
	public void removePropertyChangeListener(PropertyChangeListener listener) {
		propertyChangeSupport.removePropertyChangeListener(listener);
	}
}
