/*
 * Sample beans, and the pieces BeanUtils looks up for them, used by the bean tests. Widget is
 * described by WidgetBeanInfo and edited by WidgetCustomizer, which WidgetCustomizerProvider
 * supplies. Gadget's BeanInfo names GadgetCustomizer directly, and Note reaches the same
 * customizer through NoteRegistration. The BeanInfo classes follow the java.beans naming
 * convention of appending BeanInfo to the bean class name.
 */
package com.im.commons.ui.beans.sample;

import com.im.commons.nbcommons.FieldCustomizerSupport;
import com.im.commons.progress.DFEnvironmentRW;
import com.im.commons.progress.DFLockable;
import com.im.commons.ui.beans.AbstractUIComponentBeanInfo;
import com.im.commons.ui.beans.BeanUtils;
import com.im.commons.ui.beans.DFCustomizer;
import com.im.commons.ui.beans.DFCustomizerSupport;
import com.im.commons.ui.spi.CustomizerProvider;

import java.awt.Color;
import java.awt.Font;
import java.beans.BeanDescriptor;
import java.beans.Customizer;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;

/** Beans, BeanInfos, customizers and registrations that the bean tests work on. */
public final class Beans {

    /**
     * Holds only nested types and is never instantiated.
     */
    private Beans() {
    }

    /** A widget with the standard properties, described by {@link WidgetBeanInfo}. */
    public static class Widget {
        /**
         * There is no background field or accessor. That is why WidgetBeanInfo skips BACKGROUND,
         * and why adding it empties the descriptor list.
         */
        private Font font;
        private Color foreground;
        private int horizontalAlignment;
        private int verticalAlignment;
        private int documentAlignment;
        private int maxValue;
        /**
         * Starts non-null, so restoring the label's default to null is visible.
         */
        private String label = "label";

        public Font getFont() { return font; }
        public void setFont(Font font) { this.font = font; }
        public Color getForeground() { return foreground; }
        public void setForeground(Color foreground) { this.foreground = foreground; }
        public int getHorizontalAlignment() { return horizontalAlignment; }
        public void setHorizontalAlignment(int value) { this.horizontalAlignment = value; }
        public int getVerticalAlignment() { return verticalAlignment; }
        public void setVerticalAlignment(int value) { this.verticalAlignment = value; }
        public int getDocumentAlignment() { return documentAlignment; }
        public void setDocumentAlignment(int value) { this.documentAlignment = value; }
        public int getMaxValue() { return maxValue; }
        public void setMaxValue(int maxValue) { this.maxValue = maxValue; }
        public String getLabel() { return label; }
        public void setLabel(String label) { this.label = label; }
    }

    public static class WidgetBeanInfo extends AbstractUIComponentBeanInfo {
        public WidgetBeanInfo() {
            // The tests expect "Widget" as the bean descriptor's display name.
            super(Widget.class, "Widget");
        }

        @Override
        protected void addPropertyDescriptors(List<PropertyDescriptor> descriptors) throws IntrospectionException {
            // Adds every standard property except BACKGROUND, for which Widget has no accessors.
            for (StandardProps prop : StandardProps.values()) {
                if (prop != StandardProps.BACKGROUND) {
                    descriptors.add(createStandardProperty(prop));
                }
            }
            // maxValue takes its display name and description from localized text; the tests
            // expect "Max Value" and "The largest value allowed".
            descriptors.add(createLocalizedProperty("maxValue", Widget.class, false));
            PropertyDescriptor label = makeGroupEditable(createProperty("label", Widget.class, false));
            label.setValue(BeanUtils.DEFAULT_NODE_PROPERTY_VALUE, BeanUtils.DEFAULT_NODE_PROPERTY_VALUE_NULL);
            label.setValue(BeanUtils.NULL_VALUE_TEXT, "<none>");
            descriptors.add(label);
        }
    }

    /** A bean whose BeanInfo names its customizer. */
    public static class Gadget {
        private String name = "gadget";

        public String getName() { return name; }
        public void setName(String name) { this.name = name; }
    }

    public static class GadgetBeanInfo extends SimpleBeanInfo {
        @Override
        public BeanDescriptor getBeanDescriptor() {
            // The customizer class given here is what findUICustomizer is expected to instantiate
            // for a gadget.
            BeanDescriptor descriptor = new BeanDescriptor(Gadget.class, GadgetCustomizer.class);
            descriptor.setDisplayName("Gadget");
            return descriptor;
        }
    }

    public static class GadgetCustomizer extends JPanel implements Customizer {
        /**
         * Public so tests can check which bean setObject received.
         */
        public Object object;

        @Override
        public void setObject(Object bean) {
            object = bean;
        }
    }

    /** A field type whose customizer is registered by {@link NoteRegistration}. */
    public static class Note {
    }

    /**
     * Both values are class names as strings. CommonCustomizerUtilities.findCustomizer(Note.class)
     * is expected to resolve them to GadgetCustomizer.
     */
    public static class NoteRegistration implements FieldCustomizerSupport.FieldCustomizerRegistration {
        @Override
        public String getField() {
            return Note.class.getName();
        }

        @Override
        public String getCustomizer() {
            return GadgetCustomizer.class.getName();
        }
    }

    public static class WidgetCustomizerProvider implements CustomizerProvider {
        @Override
        public Class<? extends DFCustomizer> findCustomizer(Class beanClass) {
            // Returns null for every other class, so only Widget gets WidgetCustomizer here.
            return beanClass == Widget.class ? WidgetCustomizer.class : null;
        }
    }

    /** Edits the label of a widget in a text field, through DFCustomizerSupport. */
    public static class WidgetCustomizer extends JPanel implements DFCustomizer {
        /**
         * labelField, calls and support are public so tests can type into the field, read the
         * recorded hook calls and drive the support directly.
         */
        public final JTextField labelField = new JTextField(10);
        public final List<String> calls = new ArrayList<>();
        public final DFCustomizerSupport support;
        private Widget widget;

        public WidgetCustomizer() {
            add(labelField);
            // Binds property "label" to labelField, and no other property name has a component.
            support = new DFCustomizerSupport(this, Map.<String, JComponent>of("label", labelField)) {
                @Override
                protected void widgetValueChanged(String propertyName, JComponent component) {
                    calls.add("widget " + propertyName);
                }

                @Override
                protected void propertyValueChanged(String propertyName, JComponent component) {
                    calls.add("bean " + propertyName);
                    // Reads the widget, so setObject must have run before any bean change arrives.
                    labelField.setText(widget.getLabel());
                }
            };
        }

        @Override
        public void setObject(Object bean) {
            widget = (Widget) bean;
        }

        @Override
        public boolean isDataValid() { return support.isDataValid(); }

        @Override
        public boolean isModified() { return support.isModified(); }

        @Override
        public String getErrorMessage() { return support.getErrorMessage(); }

        @Override
        public void applyChanges() {
            // checkApplyCall decides whether to write. The tests expect it to throw on invalid
            // data, and to return false when nothing was modified under the force-read-only flag.
            if (support.checkApplyCall()) {
                widget.setLabel(labelField.getText());
                support.setModified(false);
            }
        }

        @Override
        public void applyChanges(DFEnvironmentRW writeEnv) {
            // Runs the plain applyChanges under the environment's write access for getLockable().
            writeEnv.prepareAndAccessWrite(getLockable(), this::applyChanges);
        }

        @Override
        public DFLockable getLockable() { return null; }

        @Override
        public void cancelChanges() {
            // Discards the edit by reloading the field from the widget and clearing the modified
            // flag.
            labelField.setText(widget.getLabel());
            support.setModified(false);
        }
    }
}
