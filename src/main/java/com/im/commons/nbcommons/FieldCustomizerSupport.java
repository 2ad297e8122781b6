package com.im.commons.nbcommons;

/**
 * Support for customizers registered for field types.
 */
public final class FieldCustomizerSupport {

    private FieldCustomizerSupport() {
    }

    /**
     * Registers a customizer for a field type. Instances are looked up in the default Lookup.
     */
    public interface FieldCustomizerRegistration {

        /**
         * @return the class name of the field type
         */
        String getField();

        /**
         * @return the class name of the customizer for the field type
         */
        String getCustomizer();
    }
}
