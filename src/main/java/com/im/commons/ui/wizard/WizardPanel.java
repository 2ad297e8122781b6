package com.im.commons.ui.wizard;

import javax.swing.event.ChangeListener;

import org.openide.WizardDescriptor;
import org.openide.WizardValidationException;
import org.openide.util.ChangeSupport;
import org.openide.util.HelpCtx;

/**
 * Base class for wizard panels. It provides change support mechanism,
 * null helpCtx and empty default implementations of settings handling and validation.
 *
 */
public abstract class WizardPanel implements WizardDescriptor.ValidatingPanel<WizardDescriptor> {
    /**
     * Change support.
     */
    private final ChangeSupport cs = new ChangeSupport(this);

    /**
     * Returns no help context; override to provide one.
     */
    @Override
    public HelpCtx getHelp() {
        return null;
    }

    @Override
    public void readSettings(WizardDescriptor data) {
        // implement in children
    }

    @Override
    public void storeSettings(WizardDescriptor settings) {
        // implement in children
    }

    /**
     * The empty default never throws, so the panel always passes validation.
     */
    @Override
    public void validate() throws WizardValidationException {
        // implement in children
    }

    /**
     * Register customizer to listen for changes in this wizard.
     * @param l Change listener.
     */
    @Override
    public final void addChangeListener(ChangeListener l) {
        cs.addChangeListener(l);
    }

    /**
     * Unregister customizer from listening for changes in this
     * wizard.
     * @param l The listener to remove.
     */
    @Override
    public final void removeChangeListener(ChangeListener l) {
        cs.removeChangeListener(l);
    }

    /**
     * Fire change event.
     */
    public final void fireChangeEvent() {
        // Notifies the wizard's listeners. Call this after the panel's validity changes so that
        // isValid is read again.
        cs.fireChange();
    }

    /**
     * Return false when some information is missing or the page is invalid.
     */
    public boolean isValid() {
        // The default always accepts the panel. Subclasses return false to keep the wizard from
        // moving on.
        return true;
    }

    /**
     * Method to be overriden in using implementations for uninitialisation.
     * By default empty implementation.
     */
    protected void uninitialize() {
    }
}
