/*
 * Builds JavaBeans metadata for UI component classes. A subclass passes its bean class and display
 * name to the constructor and fills a list in addPropertyDescriptors; getPropertyDescriptors runs
 * that callback on each call and returns the list as an array. Descriptors come either from
 * StandardProps, which derives accessor names and resource-bundle keys from a property name, or
 * from static factories that configure a PropertyDescriptorBuilder. The "commonWidgetProperty"
 * attribute marks properties that may be edited for several components at once.
 */
package com.im.commons.ui.beans;

import com.google.common.annotations.VisibleForTesting;
import com.im.commons.ui.Fonts;
import com.im.commons.ui.beans.impl.DocumentAlignmentPropertyEditor;
import com.im.commons.ui.beans.impl.HorizontalAlignmentPropertyEditor;
import com.im.commons.ui.beans.impl.VerticalAlignmentPropertyEditor;

import java.beans.BeanDescriptor;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.PropertyEditor;
import java.beans.SimpleBeanInfo;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingConstants;

import org.apache.commons.lang3.StringUtils;
import org.openide.util.NbBundle;

public abstract class AbstractUIComponentBeanInfo extends SimpleBeanInfo {

    public final static String ATTRIBUTE_IS_COMMON_WIDGET_PROPERTY = "commonWidgetProperty";

    private static final Logger LOGGER = Logger
                    .getLogger(AbstractUIComponentBeanInfo.class.getName());

    /**
     * Sets the same group-edit attribute that standard descriptors get, and returns the same
     * descriptor so it can wrap a factory call.
     */
    protected static PropertyDescriptor makeGroupEditable(PropertyDescriptor pd)
    {
        pd.setValue(ATTRIBUTE_IS_COMMON_WIDGET_PROPERTY, Boolean.TRUE);
        return pd;
    }

    public enum StandardProps {
        FONT("font", null, null),
        FOREGROUND("foreground", null, null),
        BACKGROUND("background", null, null),
        HORIZONTAL_ALIGNMENT("horizontalAlignment", HorizontalAlignmentPropertyEditor.class,
                        SwingConstants.RIGHT),
        DOCUMENT_ALIGNMENT("documentAlignment", DocumentAlignmentPropertyEditor.class, null),
        VERTICAL_ALIGNMENT("verticalAlignment", VerticalAlignmentPropertyEditor.class, null);

        @VisibleForTesting
        public final String propName;

        private final String getter;

        private final String setter;

        private final String displayNameKey;

        private final String hintKey;

        private final Class<? extends PropertyEditor> propertyEditorClass;

        private final Object defaultValue;

        /**
         * Everything derives from the name. "horizontalAlignment" gives getHorizontalAlignment and
         * setHorizontalAlignment. Splitting "HorizontalAlignment" at case changes and joining with
         * underscores gives NAME_Horizontal_Alignment and HINT_Horizontal_Alignment.
         */
        StandardProps(String propName, Class<? extends PropertyEditor> propertyEditorClass,
                        Object defaultValue)
        {
            this.propName = propName;
            String capitalized = StringUtils.capitalize(propName);
            getter = "get" + capitalized;
            setter = "set" + capitalized;
            String suffix = StringUtils.join(
                            StringUtils.splitByCharacterTypeCamelCase(capitalized), '_');
            displayNameKey = "NAME_" + suffix;
            hintKey = "HINT_" + suffix;

            this.propertyEditorClass = propertyEditorClass;
            this.defaultValue = defaultValue;
        }

        /**
         * The PropertyDescriptor constructor throws IntrospectionException if beanClass lacks the
         * derived getter or setter. NbBundle.getMessage throws MissingResourceException for keys
         * absent from this package's bundle.
         */
        private PropertyDescriptor createDescriptor(Class<?> beanClass)
                        throws IntrospectionException
        {
            PropertyDescriptor pd = new PropertyDescriptor(propName, beanClass, getter, setter);
            pd.setDisplayName(NbBundle.getMessage(AbstractUIComponentBeanInfo.class, displayNameKey));
            pd.setShortDescription(NbBundle.getMessage(AbstractUIComponentBeanInfo.class, hintKey));
            // Editor class and "defaultValue" are set only when non-null, so only
            // HORIZONTAL_ALIGNMENT gets a default, SwingConstants.RIGHT.
            if (propertyEditorClass != null) pd.setPropertyEditorClass(propertyEditorClass);
            if (defaultValue != null) pd.setValue("defaultValue", defaultValue);
            if (this == FONT) pd.setValue(BeanUtils.DEFAULT_NODE_PROPERTY_VALUE, Fonts.getDefaultFont());

            // Marks this property as such that may be in a group edited
            pd.setValue(ATTRIBUTE_IS_COMMON_WIDGET_PROPERTY, Boolean.TRUE);
            return pd;
        }

    }

    private final Class<?> beanClass;

    private final String beanDisplayName;

    protected AbstractUIComponentBeanInfo(Class<?> beanClass, String beanDisplayName)
    {
        this.beanClass = beanClass;
        this.beanDisplayName = beanDisplayName;
    }

    /**
     * Creates a non-readonly PropertyDescriptor with the given 'hidden' flag.
     *
     * @param propName
     * @param beanClass
     * @param hidden
     * @return
     * @throws IntrospectionException
     */
    public static PropertyDescriptor createProperty(String propName, Class<?> beanClass,
                    boolean hidden) throws IntrospectionException
    {
        PropertyDescriptorBuilder builder = PropertyDescriptorBuilder
                        .createPropertyBuilder(propName, beanClass);
        builder.setHidden(hidden);
        return builder.getResult();
    }

    /**
     * Creates a non-readonly boolean PropertyDescriptor with the given 'hidden' flag.
     *
     * @param propName
     * @param beanClass
     * @param hidden
     * @return
     * @throws IntrospectionException
     */
    public static PropertyDescriptor createBooleanProperty(String propName, Class<?> beanClass,
                    boolean hidden) throws IntrospectionException
    {
        PropertyDescriptorBuilder builder = PropertyDescriptorBuilder
                        .createBooleanPropertyBuilder(propName, beanClass);
        builder.setHidden(hidden);
        return builder.getResult();
    }

    public static PropertyDescriptor createLocalizedProperty(String propName, Class<?> beanClass,
                    boolean hidden, boolean noGetterPrefix) throws IntrospectionException
    {
        // The last argument here is passed on as the five-argument overload's isBoolean flag, with
        // false in its noGetterPrefix position.
        return createLocalizedProperty(propName, beanClass, hidden, false, noGetterPrefix);
    }

    public static PropertyDescriptor createLocalizedProperty(String propName, Class<?> beanClass,
                    boolean hidden, boolean noGetterPrefix, boolean isBoolean)
                    throws IntrospectionException
    {

        PropertyDescriptorBuilder builder;

        // isBoolean picks the builder, and every result of this overload is marked localized.
        if (isBoolean) {
            builder = PropertyDescriptorBuilder.createBooleanPropertyBuilder(propName, beanClass);
        } else {
            builder = PropertyDescriptorBuilder.createPropertyBuilder(propName, beanClass);
        }
        builder.setHidden(hidden);
        builder.setLocalized(true);

        return builder.getResult();
    }

    public static PropertyDescriptor createLocalizedReadOnlyProperty(String propName,
                    Class<?> beanClass) throws IntrospectionException
    {
        PropertyDescriptorBuilder builder = PropertyDescriptorBuilder
                        .createReadOnlyPropertyBuilder(propName, beanClass);
        // Only the localized flag is set; hidden stays at the builder's default.
        builder.setLocalized(true);
        return builder.getResult();
    }

    public static PropertyDescriptor createLocalizedProperty(String propName, Class<?> beanClass,
                    boolean hidden) throws IntrospectionException
    {
        return createLocalizedProperty(propName, beanClass, hidden, false, false);
    }

    public PropertyDescriptor createStandardProperty(StandardProps standardProps)
                    throws IntrospectionException
    {
        // Uses the bean class given to the constructor, so standard properties always belong to
        // this subclass's bean.
        return standardProps.createDescriptor(beanClass);
    }

    protected abstract void addPropertyDescriptors(List<PropertyDescriptor> descriptors)
                    throws IntrospectionException;

    @Override
    public PropertyDescriptor[] getPropertyDescriptors()
    {
        // A fresh list is built on every call. An IntrospectionException from any descriptor
        // discards those already added, is logged at SEVERE and yields an empty array, so the bean
        // shows no properties instead of failing.
        try {
            List<PropertyDescriptor> list = new ArrayList<>();
            addPropertyDescriptors(list);

            return list.toArray(new PropertyDescriptor[list.size()]);
        } catch (IntrospectionException exc) {
            LOGGER.log(Level.SEVERE, "Error when creating BeanInfo for " + beanClass.getName(),
                            exc);
            return new PropertyDescriptor[] {};
        }
    }

    @Override
    public BeanDescriptor getBeanDescriptor()
    {
        // Creates a new descriptor on each call, with no customizer class and the constructor's
        // display name.
        BeanDescriptor beanDescriptor = new BeanDescriptor(beanClass, null);
        beanDescriptor.setDisplayName(beanDisplayName);
        return beanDescriptor;
    }

    protected final static void removePropertyDescriptors(List<PropertyDescriptor> descriptors,
                    String... propertyNames)
    {
        // Drops every descriptor whose name equals any given name; names with no match are
        // ignored, and passing no names removes nothing.
        descriptors.removeIf(descriptor -> {
            for (String name : propertyNames) {
                if (descriptor.getName().equals(name)) return true;
            }
            return false;
        });
    }

}
