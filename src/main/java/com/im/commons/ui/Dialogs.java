package com.im.commons.ui;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.base.Splitter;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Maps;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;
import java.util.Map;
import java.util.prefs.Preferences;

import javax.swing.JButton;
import javax.swing.JComponent;

import net.jcip.annotations.GuardedBy;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;
import org.openide.util.NbPreferences;

/**
 * Accesses the standard dialogs offered by the NetBeans Dialogs API. This
 * class is not thread safe.
 */
public final class Dialogs {

	private static final String PROP_MIN_SIZE = "min_size";

	@GuardedBy("EDT")
	private static final Map<Object, Rectangle> DIMENSION_KEYS = Maps.newHashMap();

	private Dialogs() {
	}

	/**
	 * Displays a message using {@link NotifyDescriptor.Message}. Using Message dialog the caller
	 * shows a message using one of the standard icons provided by NotifyDesciptor at the left side
	 * of the dialog literal.
	 *
	 * @param message where String already parsed with NbBundle and here prepared parameters
	 * @param messageType type of message dialog see {@link NotifyDescriptor#PLAIN_MESSAGE}
	 * {@link NotifyDescriptor#INFORMATION_MESSAGE} {@link NotifyDescriptor#ERROR_MESSAGE}
	 * {@link NotifyDescriptor#WARNING_MESSAGE}.
	 *
	 * @see Dialogs
	 */
	public static void showMessage(String message, int messageType) {
		showMessage(message, messageType, null);
	}

	/**
	 * Displays a message using {@link NotifyDescriptor.Message}. Using Message dialog the caller
	 * shows a message using one of the standard icons provided by NotifyDesciptor at the left side
	 * of the dialog literal.
	 *
	 * @param message where String already parsed with NbBundle and here prepared parameters
	 * @param messageType type of message dialog see {@link NotifyDescriptor#PLAIN_MESSAGE}
	 * {@link NotifyDescriptor#INFORMATION_MESSAGE} {@link NotifyDescriptor#ERROR_MESSAGE}
	 * {@link NotifyDescriptor#WARNING_MESSAGE}.
	 * @param title window title string (if null default title will be used).
	 *
	 * @see Dialogs
	 */
	public static void showMessage(String message, int messageType, String title) {
		final NotifyDescriptor.Message nd = new NotifyDescriptor.Message(message, messageType);
		if (title != null) {
			nd.setTitle(title);
		}

		// The user's choice from notify is discarded; this method returns nothing about it.
		UIUtilities.invokeInAwtOrLater(new Runnable() {
			@Override
			public void run() {
				DialogDisplayer.getDefault().notify(nd);
			}
		});
	}

	public static void showInfo(String message) {
		showMessage(message, NotifyDescriptor.INFORMATION_MESSAGE);
	}

	public static void showError(String message) {
		showMessage(message, NotifyDescriptor.ERROR_MESSAGE);
	}

	public static void showWarning(String message) {
		showMessage(message, NotifyDescriptor.WARNING_MESSAGE);
	}

	/**
	 * Display an OK/Cancel dialog as a modal pane with the given
	 * (custom) panel.
	 */
	public static Object displayOkCancel(Object innerPane, String title,
			Object okOption, int messageType, HelpCtx helpCtx) {
		return displayOkCancel(innerPane, title, okOption, messageType, helpCtx, Optional.<String>absent());
	}
	public static Object displayOkCancel(Object innerPane, String title,
			Object okOption, int messageType, HelpCtx helpCtx, String dimensionKey) {
		// Optional.of rejects a null key; use the overload without a key instead.
		return displayOkCancel(innerPane, title, okOption, messageType, helpCtx, Optional.of(dimensionKey));
	}

	private static Object displayOkCancel(Object innerPane, String title,
			Object okOption, int messageType, HelpCtx helpCtx, Optional<String> dimensionKey) {
		final DialogDescriptor dd = new DialogDescriptor(innerPane,
				title, true, new Object[]{okOption, DialogDescriptor.CANCEL_OPTION},
				okOption, DialogDescriptor.DEFAULT_ALIGN, helpCtx, null);
		dd.setMessageType(messageType);
		PropertyChangeListener pcl = null;
		// Only a ValidatingPane can disable OK. Other panes always leave it enabled.
		if (innerPane instanceof ValidatingPane) {
			final ValidatingPane pane = (ValidatingPane) innerPane;
			pcl = new PropertyChangeListener() {
				@Override
				public void propertyChange(PropertyChangeEvent evt) {
					// A null property name means unspecified properties changed, so validity is
					// rechecked then too.
					if (evt.getPropertyName() == null || "valid".equals(evt.getPropertyName())) {
						dd.setValid(pane.isDialogPaneValid());
					}
				}
			};
			// Initial state must be set before showing, because the listener reacts only to later
			// events.
			dd.setValid(pane.isDialogPaneValid());
			pane.addPropertyChangeListener(pcl);
		}
		try {
			showWithPreferredBounds(dd, dimensionKey);
			return dd.getValue();
		} finally {
			if (pcl != null) {
				((ValidatingPane) innerPane).removePropertyChangeListener(pcl);
			}
		}
	}

	/**
	 * Display an OK/Cancel dialog as a modal pane with the given
	 * (custom) panel.
	 */
	public static Object displayOkCancel(Object innerPane, String title,
			int messageType, HelpCtx helpCtx) {
		return displayOkCancel(innerPane, title, DialogDescriptor.OK_OPTION,
				messageType, helpCtx);
	}

	/**
	 * Display an OK/Cancel dialog as a modal pane with the given
	 * (custom) panel.
	 */
	public static Object displayOkCancel(Object innerPane, String title,
			int messageType) {
		return displayOkCancel(innerPane, title, messageType, null);
	}

	/**
	 * Display an OK/Cancel dialog as a modal pane with the given
	 * (custom) panel.
	 */
	public static Object displayOkCancel(Object innerPane, String title) {
		return displayOkCancel(innerPane, title, DialogDescriptor.PLAIN_MESSAGE,
				null);
	}

	/**
	 * Display a save/don't save/cancel dialog as a modal pane.
	 */
	public static Object displaySaveDontSaveCancel(final ValidatingPane innerPane,
			final String title) {
		DialogDescriptor dd = new DialogDescriptor(innerPane, title);
		final JButton saveButton = new JButton(NbBundle.getMessage(Dialogs.class, "SAVE_BUTTON"));
		final JButton dontSaveButton = new JButton(NbBundle.getMessage(Dialogs.class, "DONT_SAVE_BUTTON"));
		final JButton cancelButton = new JButton(NbBundle.getMessage(Dialogs.class, "CANCEL_BUTTON"));
		dd.setOptions(new JButton[]{saveButton, dontSaveButton, cancelButton});
		dd.setMessageType(DialogDescriptor.QUESTION_MESSAGE);
		dd.setClosingOptions(null);
		PropertyChangeListener pcl = new PropertyChangeListener() {
			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				if (evt.getPropertyName() == null || "valid".equals(evt.getPropertyName())) {
					saveButton.setEnabled(innerPane.isDialogPaneValid());
				}
			}
		};
		// A synthetic event with a null property name sets the Save button's initial state before
		// the dialog appears.
		pcl.propertyChange(new PropertyChangeEvent(pcl, null, null, null));
		innerPane.addPropertyChangeListener(pcl);
		try {
			Dialog dialog = DialogDisplayer.getDefault().createDialog(dd);
			updateMinimumSize(dialog, innerPane);
			dialog.setVisible(true);
			Object value = dd.getValue();
			if (value == saveButton) {
				return DialogDescriptor.YES_OPTION;
			} else if (value == dontSaveButton) {
				return DialogDescriptor.NO_OPTION;
			} else if (value == cancelButton || value == DialogDescriptor.CANCEL_OPTION
					|| value == DialogDescriptor.CLOSED_OPTION) {
				return DialogDescriptor.CANCEL_OPTION;
			}
			// Closing the dialog by Escape (CANCEL_OPTION) or by its close button (CLOSED_OPTION)
			// counts as Cancel. Any other value throws, so callers see only YES, NO or CANCEL.
			throw new IllegalStateException("Unknown option");
		} finally {
			innerPane.removePropertyChangeListener(pcl);
		}
	}

	/**
	 * Open dialog with the last known size using the specified key.
	 *
	 * @param dd the DialogDescriptor describing the dialog.
	 * @param dimensionKey the key to use when retrieving the last known size.
	 */
	private static void showWithPreferredBounds(DialogDescriptor dd, Optional<String> dimensionKey) {
		// An absent key is allowed and skips both restore and save. Only a null Optional is
		// rejected.
		Preconditions.checkNotNull(dimensionKey, "dimensionKey cannot be null");
		UIUtilities.checkEDT();
		Dialog dialog = DialogDisplayer.getDefault().createDialog(dd);
		Preferences pref = NbPreferences.forModule(Dialogs.class);

		if (dimensionKey.isPresent()) {
			String dimension = pref.get(dimensionKey.get(), null);
			if (dimension != null) {
				// Stored as "x y width height" separated by single spaces, for example "100 50 640
				// 480". Anything that doesn't split into exactly four parts is ignored, and a
				// non-numeric part throws NumberFormatException.
				List<String> values = ImmutableList.copyOf(Splitter.on(' ').split(dimension));
				if (values.size() == 4) {
					// Drops the native window placed by the displayer, whose late placement report
					// could undo these bounds; showing the dialog creates it anew at them.
					dialog.dispose();
					dialog.setBounds(new Rectangle(Integer.valueOf(values.get(0)), Integer.valueOf(values.get(1)),
							Integer.valueOf(values.get(2)), Integer.valueOf(values.get(3))));
				}
			}
		}
		// Applied after restoring saved bounds; the dialog's minimum size comes from the pane's
		// client property.
		updateMinimumSize(dialog, dd.getMessage());
		// The dialog is modal, so this blocks until it closes. Bounds are read afterwards so the
		// user's last move or resize is stored.
		dialog.setVisible(true);		
		if (dimensionKey.isPresent()) {
			Rectangle newDim = dialog.getBounds();
			// Integers format as plain decimals, matching the parse above.
			pref.put(dimensionKey.get(), String.format("%s %s %s %s", newDim.x, newDim.y, newDim.width, newDim.height));
		}
	}

	/**
	 * Sets the minimum size for the dialog containing the specified JComponent.
	 *
	 * @param comp the dialog content component.
	 * @param size the dimensions to use for minimum size.
	 */
	public static void setMinimumSize(JComponent comp, Dimension size) {
		// Read only when a dialog is created for this component, so it has no effect on a dialog
		// already open.
		comp.putClientProperty(PROP_MIN_SIZE, size);
	}

	private static void updateMinimumSize(Dialog dialog, Object message) {
		if (message instanceof JComponent) {
			// Only setMinimumSize writes this key here; any other value type under it would fail
			// this cast.
			Dimension size = (Dimension) ((JComponent) message).getClientProperty(PROP_MIN_SIZE);
			if (size != null) {
				dialog.setMinimumSize(size);
			}
		}
	}

	/**
	 * Implementations must fire "valid", or a null property name, whenever isDialogPaneValid may
	 * have changed. Otherwise the OK or Save button keeps a stale state.
	 */
	public static interface ValidatingPane {

		/**
		 * Add a <code>PropertyChangeListener</code> to the listener list.
		 * The listener is registered for all properties.
		 * The same listener object may be added more than once, and will be called
		 * as many times as it is added.
		 * If <code>listener</code> is null, no exception is thrown and no action is
		 * performed.
		 *
		 * @param listener The PropertyChangeListener to be added
		 */
		public void addPropertyChangeListener(PropertyChangeListener listener);

		/**
		 * Remove a <code>PropertyChangeListener</code> from the listener list.
		 * This removes a PropertyChangeListener that was registered
		 * for all properties.
		 * If <code>listener</code> was added more than once to the same event
		 * source, it will be notified one less time after being removed.
		 * If <code>listener</code> is null, or was never added, no exception is
		 * thrown and no action is taken.
		 *
		 * @param listener The PropertyChangeListener to be removed
		 */
		public void removePropertyChangeListener(PropertyChangeListener listener);

		/**
		 * Decide if the dialog showing this pane can be validated/closed.
		 * @return false if the validation of the OK/Save button should be disabled
		 *
		 */
		public boolean isDialogPaneValid();
	}
}
