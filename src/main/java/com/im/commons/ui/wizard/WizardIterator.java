package com.im.commons.ui.wizard;

import com.im.commons.ui.Wizards;

import java.awt.Dialog;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.prefs.Preferences;

import javax.swing.event.ChangeListener;

import org.openide.WizardDescriptor;

/**
 * Base of the iterator of a {@link Wizard}. It steps through the panels given by the subclass, and
 * when the wizard closes it stores the bounds of the wizard's dialog in {@link #getPreferences()},
 * where {@link Wizard} reads them the next time, and uninitializes the panels.
 */
public abstract class WizardIterator implements WizardDescriptor.InstantiatingIterator<WizardDescriptor> {

    private final List<WizardPanel> panels;
    private int index;

    protected WizardIterator(WizardPanel... panels) {
        this.panels = Arrays.asList(panels);
    }

    /**
     * Returns the preferences keeping the size and position of the wizard's dialog.
     */
    public abstract Preferences getPreferences();

    @Override
    public WizardDescriptor.Panel<WizardDescriptor> current() {
        return panels.get(index);
    }

    @Override
    public String name() {
        return current().getComponent().getName();
    }

    @Override
    public boolean hasNext() {
        return index < panels.size() - 1;
    }

    @Override
    public boolean hasPrevious() {
        return index > 0;
    }

    @Override
    public void nextPanel() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        index++;
    }

    @Override
    public void previousPanel() {
        if (!hasPrevious()) {
            throw new NoSuchElementException();
        }
        index--;
    }

    @Override
    public void addChangeListener(ChangeListener l) {
        // the panels never change
    }

    @Override
    public void removeChangeListener(ChangeListener l) {
        // the panels never change
    }

    @Override
    public void initialize(WizardDescriptor wizard) {
        index = 0;
    }

    @Override
    public void uninitialize(WizardDescriptor wizard) {
        Dialog dialog = Wizards.getWDProperty(wizard, Wizard.PROP_DIALOG);
        if (dialog != null) {
            Preferences pref = getPreferences();
            // The keys that Wizard.createDialog reads.
            String prefix = getClass().getSimpleName() + ".";
            pref.putInt(prefix + Wizard.PROP_DIALOG_X, dialog.getX());
            pref.putInt(prefix + Wizard.PROP_DIALOG_Y, dialog.getY());
            pref.putInt(prefix + Wizard.PROP_DIALOG_WIDTH, dialog.getWidth());
            pref.putInt(prefix + Wizard.PROP_DIALOG_HEIGHT, dialog.getHeight());
        }
        for (WizardPanel panel : panels) {
            panel.uninitialize();
        }
    }

    @Override
    public Set<?> instantiate() {
        return Collections.emptySet();
    }
}
