/*
 * Builds a java.beans.PropertyDescriptor whose accessor names come from the capitalized property
 * name. The four static factories choose between an "is" or "get" getter and whether a setter
 * exists. The descriptor is created in the constructor, so an IntrospectionException for accessors
 * that cannot be found comes out of the factory call. setLocalized and setHidden then change that
 * same descriptor, and getResult hands it out.
 */
package com.im.commons.ui.beans;

import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;

import org.apache.commons.lang3.StringUtils;
import org.openide.util.NbBundle;

public final class PropertyDescriptorBuilder {

    private final PropertyDescriptor propertyDescriptor;
    private final String capitalized;
    private final Class<?> beanClass;

    private PropertyDescriptorBuilder( final String propertyName, final Class<?> beanClass, final boolean isBoolean,
            final boolean isReadOnly ) throws IntrospectionException {
        this.beanClass = beanClass;

        this.capitalized = StringUtils.capitalize( propertyName );
        // For example, "fontSize" gives "getFontSize", or "isFontSize" for a boolean property.
        final String getter = ( isBoolean ? "is" : "get" )
                + capitalized;
        final String setter;
        if( isReadOnly ) {
            // A null write method name makes the descriptor read-only.
            setter = null;
        }
        else {
            setter = "set" + capitalized;
        }

        this.propertyDescriptor = new PropertyDescriptor( propertyName, beanClass, getter, setter );
    }

    public static PropertyDescriptorBuilder createPropertyBuilder( final String propertyName, final Class<?> beanClass )
            throws IntrospectionException {
        return new PropertyDescriptorBuilder( propertyName, beanClass, false, false );
    }

    public static PropertyDescriptorBuilder createReadOnlyPropertyBuilder( final String propertyName, final Class<?> beanClass )
            throws IntrospectionException {
        return new PropertyDescriptorBuilder( propertyName, beanClass, false, true );
    }

    public static PropertyDescriptorBuilder createBooleanPropertyBuilder( final String propertyName,
            final Class<?> beanClass ) throws IntrospectionException {
        return new PropertyDescriptorBuilder( propertyName, beanClass, true, false );
    }

    public static PropertyDescriptorBuilder createBooleanReadOnlyPropertyBuilder( final String propertyName,
            final Class<?> beanClass ) throws IntrospectionException {
        return new PropertyDescriptorBuilder( propertyName, beanClass, true, true );
    }

    public void setLocalized( final boolean localized ) {
        // Passing false leaves the current display name and short description as they are.
        if( !localized ) {
            return;
        }
        // For example, "FontSize" splits into "Font" and "Size", giving the keys NAME_Font_Size
        // and HINT_Font_Size, which are looked up in the bundle beside beanClass.
        final String suffix = StringUtils.join( StringUtils.splitByCharacterTypeCamelCase( capitalized ), '_' );
        this.propertyDescriptor.setDisplayName( NbBundle.getMessage( beanClass, "NAME_" + suffix ) );
        this.propertyDescriptor.setShortDescription( NbBundle.getMessage( beanClass, "HINT_" + suffix ) );
    }

    public void setHidden( final boolean hidden ) {
        this.propertyDescriptor.setHidden( hidden );
    }

    /**
     * Returns the live descriptor, so builder calls made afterwards still change it.
     */
    public PropertyDescriptor getResult() {
        return propertyDescriptor;
    }
}
