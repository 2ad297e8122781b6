/*
 * Reads typed values from a WizardDescriptor's properties, substituting a default when a property
 * is absent.
 */
package com.im.commons.ui;

import org.openide.WizardDescriptor;

public final class Wizards {

    private Wizards() {}

    @SuppressWarnings("unchecked")
    public static <T> T getWDProperty(WizardDescriptor wizardDescriptor, String propertyName,
                    T defaultValue) {
        // The cast is unchecked, so a value of another type fails with ClassCastException only
        // where the caller uses it as T.
        T val = (T) wizardDescriptor.getProperty(propertyName);
        return val == null ? defaultValue : val;
    }

    public static <T> T getWDProperty(WizardDescriptor wizardDescriptor, String propertyName) {
        return getWDProperty(wizardDescriptor, propertyName, null);
    }

}
