package com.im.commons.ui.wizard;

import com.im.commons.ui.UIUtilities;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Window;
import java.text.MessageFormat;
import java.util.prefs.Preferences;

import org.openide.DialogDisplayer;
import org.openide.WizardDescriptor;

/**
 * Wizard UI.
 * It prepares the dialog, initialize its settings and creates an instance of WizardDescriptor
 * with passed WizardIterator which is then show into created dialog.
 *
 */
public final class Wizard extends WizardDescriptor {
    public static final String PROP_DIALOG = "dialog";
    public static final String PROP_DIALOG_X = "dialogX";
    public static final String PROP_DIALOG_Y = "dialogY";
    public static final String PROP_DIALOG_WIDTH = "dialogWidth";
    public static final String PROP_DIALOG_HEIGHT = "dialogHeight";
    private static final Dimension MINIMUM_SIZE = new Dimension(800, 600);
    private final WizardIterator iterator;
    private Dialog dialog;

    public Wizard(final WizardIterator iterator) {
        // Java requires the super call first, so the EDT check can only follow it.
        super(iterator);
        UIUtilities.checkEDT();
        this.iterator = iterator;
    }

    public Dialog createDialog(final String title) {
        UIUtilities.checkEDT();
        // {0} is filled with the wizard title and {1} with the name of the current panel.
        setTitleFormat(new MessageFormat("{0} ({1})"));
        setTitle(title);
        dialog = DialogDisplayer.getDefault().createDialog(this);
        // With this system property set, the dialog keeps its default size and position and is not
        // stored as a property.
        if (System.getProperties().getProperty("ijc.test.database") != null) {
            return dialog;
        }
        putProperty(PROP_DIALOG, dialog);
        // The displayer has already packed and placed the dialog, and the window system may report
        // that placement back after the moves below and undo them. Releasing the native window
        // drops those reports; showing the dialog creates it anew at the bounds set here.
        dialog.dispose();

        // only to get window settings
        final Preferences pref = iterator.getPreferences();
        // Keys are per iterator class, e.g. "MyIterator.dialogWidth". Missing values fall back to
        // 800 by 600.
        final String prefix = iterator.getClass().getSimpleName() + ".";
        final int width = pref.getInt(prefix + PROP_DIALOG_WIDTH, MINIMUM_SIZE.width);
        final int height = pref.getInt(prefix + PROP_DIALOG_HEIGHT, MINIMUM_SIZE.height);
        dialog.setSize(new Dimension(width, height));
        dialog.setMinimumSize(MINIMUM_SIZE);
        final Window ijc = dialog.getOwner();
        // Centres on the owner window. For example, an owner at x 100 with width 1200 and a dialog
        // width of 800 gives x 300.
        final int defaultX = ijc.getX() + (ijc.getWidth() - width) / 2;
        final int defaultY = ijc.getY() + (ijc.getHeight() - height) / 2;
        final int x = pref.getInt(prefix + PROP_DIALOG_X, defaultX);
        final int y = pref.getInt(prefix + PROP_DIALOG_Y, defaultY);
        dialog.setLocation(x, y);
        // Stored bounds that no longer fit on screen are replaced by the minimum size, centred.
        if (!UIUtilities.isVisibleOnScreen(dialog)) {
            // doesn't fit on screen any more
            // reset to minimal recomended size
            dialog.setSize(MINIMUM_SIZE);
            UIUtilities.centerDialog(dialog);
        }
        return dialog;
    }

    /**
     * Set default title and shows the dialog for the wizard.
     */
    public void showDialog() {
        showDialog(null);
    }

    /**
     * Set given title and shows the dialog for the wizard.
     *
     * @param title Title of the dialog.
     */
    public void showDialog(final String title) {
        UIUtilities.checkEDT();
        // The title is used only when the dialog is first created; later calls reuse the existing
        // dialog.
        if (dialog == null) {
            createDialog(title);
        }
        dialog.setVisible(true);
        dialog.dispose();
    }
}
