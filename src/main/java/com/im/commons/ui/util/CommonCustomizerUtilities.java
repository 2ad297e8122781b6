package com.im.commons.ui.util;

import com.im.commons.nbcommons.FieldCustomizerSupport;
import com.im.commons.ui.spi.CustomizerProvider;

import java.beans.Customizer;
import java.util.Collection;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.openide.util.Lookup;

/**
 * A set of useful methods for working with customizers.
 */
public final class CommonCustomizerUtilities {

    /** Logger. */
    private static final Logger LOG = Logger.getLogger(CommonCustomizerUtilities.class.getName());

    private CommonCustomizerUtilities() {
        // no instances
    }

    /**
     * Returns customizer class for given bean class.
     *
     * @param beanClass A bean for which customizer class should be returned.
     * @return Customizer class for class or null, if there is no customizer to be returned.
     */
    @SuppressWarnings("unchecked")
    static public Class<? extends Customizer> findCustomizer(final Class beanClass) {
        // Registered providers are asked first, in lookup order. The first non-null answer wins,
        // and annotation registrations are then never consulted.
        final Collection<? extends CustomizerProvider> impls = Lookup.getDefault().lookupAll(CustomizerProvider.class);
        for (CustomizerProvider cp : impls) {
            Class<? extends Customizer> customizer = cp.findCustomizer(beanClass);
            if (customizer != null) {
                return customizer;
            }
        }

        return findAnnotatedCustomizer(beanClass);
    }

    private static Class<? extends Customizer> findAnnotatedCustomizer(Class type) {
        // Registrations are tried in lookup order. One whose class cannot be loaded is logged and
        // skipped, and the search goes on.
        final Collection<? extends FieldCustomizerSupport.FieldCustomizerRegistration> all = Lookup.getDefault().lookupAll(FieldCustomizerSupport.FieldCustomizerRegistration.class);
        for (FieldCustomizerSupport.FieldCustomizerRegistration reg : all) {
            try {
                ClassLoader l = Thread.currentThread().getContextClassLoader();
                Class<?> fldType = l.loadClass(reg.getField());
                // Only an exact class match counts; null and array types never match any
                // registration.
                if (type == null || type.isArray() || !type.equals(fldType)) {
                    continue;
                }
                return (Class<? extends Customizer>) l.loadClass(reg.getCustomizer());
            } catch (ClassNotFoundException ex) {
                LOG.log(Level.SEVERE, "Customizer not found", ex);
            }
        }
        return null;
    }
}
