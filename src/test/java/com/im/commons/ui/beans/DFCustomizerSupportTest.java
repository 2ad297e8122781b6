/*
 * Tests DFCustomizerSupport through the sample WidgetCustomizer, which binds the widget's label to
 * a text field. Every step runs on the Swing event thread inside invokeAndWait and records results
 * into lists that are asserted afterwards on the test thread. The first test follows an edit from
 * the field to the bean and back, then invalid data. The second checks the switches that make the
 * support ignore widget or bean changes, and the force-read-only flag.
 */
package com.im.commons.ui.beans;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.im.commons.ui.beans.sample.Beans;

import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class DFCustomizerSupportTest {

    @Test
    void widgetAndBeanChangesReachTheCustomizer() throws Exception {
        Beans.Widget widget = new Beans.Widget();
        List<String> events = new ArrayList<>();
        List<Object> results = new ArrayList<>();
        SwingUtilities.invokeAndWait(() -> {
            Beans.WidgetCustomizer customizer = (Beans.WidgetCustomizer) BeanUtils.findUICustomizer(widget);
            // The unfiltered listener sees every property and the two named listeners only their
            // own. The expected event list interleaves them in firing order.
            customizer.addPropertyChangeListener(e -> events.add(e.getPropertyName() + "=" + e.getNewValue()));
            customizer.addPropertyChangeListener(DFCustomizer.PROP_DATA_VALID, e -> events.add("to dataValid's: " + e.getPropertyName()));
            customizer.addPropertyChangeListener(DFCustomizer.PROP_ERROR_MESSAGE, e -> events.add("to errorMessage's: " + e.getPropertyName()));

            // Typing in the bound field marks the customizer modified. applyChanges then writes
            // the label and clears the flag, which gives the modified=true and modified=false
            // events.
            customizer.labelField.setText("edited");
            results.add(customizer.isModified());
            customizer.applyChanges();
            results.add(widget.getLabel());

            // Calls are cleared so only the hooks run by the bean change are recorded.
            customizer.calls.clear();
            widget.setLabel("from bean");
            // A bean change reaches propertyValueChanged, which reloads the field from the widget.
            // That reload is expected neither to mark the customizer modified nor to call
            // widgetValueChanged, so the calls hold only "bean label".
            customizer.support.propertyChange(new PropertyChangeEvent(widget, "label", "edited", "from bean"));
            results.add(customizer.labelField.getText());
            results.add(customizer.isModified());
            results.add(new ArrayList<>(customizer.calls));

            customizer.support.setDataValid(false);
            customizer.support.setErrorMessage("Bad label");
            // Once the data is invalid, applyChanges is expected to throw through checkApplyCall,
            // with a message naming the customizer class.
            results.add(assertThrows(IllegalStateException.class, customizer::applyChanges).getMessage());
        });
        assertEquals(List.of(true, "edited", "from bean", false, List.of("bean label")), results.subList(0, 5));
        assertTrue(((String) results.get(5)).contains("WidgetCustomizer holds invalid data"), results.get(5).toString());
        assertEquals(List.of("modified=true", "modified=false", "dataValid=false", "to dataValid's: dataValid",
                "errorMessage=Bad label", "to errorMessage's: errorMessage"), events);
    }

    @Test
    void ignoredAndReadOnlyChangesReachNothing() throws Exception {
        Beans.Widget widget = new Beans.Widget();
        List<Object> results = new ArrayList<>();
        SwingUtilities.invokeAndWait(() -> {
            Beans.WidgetCustomizer customizer = (Beans.WidgetCustomizer) BeanUtils.findUICustomizer(widget);
            DFCustomizerSupport support = customizer.support;
            // Field edits made while widget changes are ignored, or while PROP_FORCE_READ_ONLY is
            // set, leave the customizer unmodified, and checkApplyCall then returns false.
            support.setIgnoreWidgetChanges(true);
            customizer.labelField.setText("ignored");
            support.setIgnoreWidgetChanges(false);
            customizer.putClientProperty(DFCustomizer.PROP_FORCE_READ_ONLY, true);
            customizer.labelField.setText("read-only");
            results.add(support.isModified());
            results.add(support.checkApplyCall());

            // Only label changes are ignored here, and "unknown" has no bound component, so
            // neither event records a call. After setIgnoreBeanChanges(false) the label change
            // runs the hook again.
            support.setIgnoreBeanChangesForThisPropertyOnly("label");
            support.propertyChange(new PropertyChangeEvent(widget, "label", null, "x"));
            support.propertyChange(new PropertyChangeEvent(widget, "unknown", null, "x"));
            results.add(new ArrayList<>(customizer.calls));
            support.setIgnoreBeanChanges(false);
            support.propertyChange(new PropertyChangeEvent(widget, "label", null, "x"));
            results.add(new ArrayList<>(customizer.calls));

            support.setErrorMessage("Bad");
            // Clearing the message with null reads back as an empty string.
            support.setErrorMessage(null);
            results.add(support.getErrorMessage());
        });
        assertEquals(List.of(false, false, List.of(), List.of("bean label"), ""), results);
    }
}
