/*
 * Tests BeanUtils on the sample beans. It checks where a customizer is found, how node properties
 * built from a BeanInfo restore defaults and edit null through a text marker, and that the
 * property sheet dialog shows the given nodes and edits their beans. The dialog test registers a
 * ShownDialog answer before each open call, and each open call runs on the event thread through
 * invokeAndWait. property and find are shared lookups, also used by BeanNodesTest.
 */
package com.im.commons.ui.beans;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.im.commons.ui.Fonts;
import com.im.commons.ui.IJCSwingUtilities;
import com.im.commons.ui.ShownDialog;
import com.im.commons.ui.beans.sample.Beans;
import com.im.commons.ui.impl.EmptyCustomizer;
import com.im.commons.ui.util.CommonCustomizerUtilities;

import java.awt.Component;
import java.beans.PropertyEditor;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.openide.nodes.BeanNode;
import org.openide.nodes.Node;

class BeanUtilsTest {

    @Test
    void customizerComesFromBeanInfoProviderOrRegistrationElseEmpty() {
        Beans.Gadget gadget = new Beans.Gadget();
        // GadgetBeanInfo names GadgetCustomizer in its BeanDescriptor, and the returned instance
        // is expected to have been handed the gadget through setObject.
        Beans.GadgetCustomizer fromBeanInfo = (Beans.GadgetCustomizer) BeanUtils.findUICustomizer(gadget);
        assertSame(gadget, fromBeanInfo.object);
        assertTrue(BeanUtils.findCustomizer(new Beans.Widget()) instanceof Beans.WidgetCustomizer);
        assertTrue(BeanUtils.hasUICustomizer(new Beans.Widget()));
        // Note has no BeanInfo. Its customizer class comes from NoteRegistration, and
        // findUICustomizer is expected to reach the same class.
        assertEquals(Beans.GadgetCustomizer.class, CommonCustomizerUtilities.findCustomizer(Beans.Note.class));
        assertTrue(BeanUtils.findUICustomizer(new Beans.Note()) instanceof Beans.GadgetCustomizer);

        // With nothing found, findUICustomizer still returns a component, an EmptyCustomizer,
        // while hasUICustomizer reports false.
        assertTrue(BeanUtils.findUICustomizer("no customizer") instanceof EmptyCustomizer);
        assertFalse(BeanUtils.hasUICustomizer("no customizer"));
    }

    @Test
    void nodePropertiesRestoreDefaultsAndEditNullAsText() throws Exception {
        Beans.Widget widget = new Beans.Widget();
        // computeProperties turns the widget's BeanInfo into node properties bound to this widget
        // instance, so restoring defaults below changes the widget itself.
        BeanNode.Descriptor descriptor = BeanUtils.computeProperties(widget, BeanUtils.findBeanInfo(widget));
        Node.Property<?> font = property(descriptor, "font");
        Node.Property<?> label = property(descriptor, "label");

        assertTrue(font.supportsDefaultValue());
        font.restoreDefaultValue();
        assertEquals(Fonts.getDefaultFont(), widget.getFont());
        // The label starts as "label" and its default is the null marker, so restoring it sets
        // null.
        label.restoreDefaultValue();
        assertNull(widget.getLabel());
        // maxValue carries no default attribute, so no default is offered.
        assertFalse(property(descriptor, "maxValue").supportsDefaultValue());

        PropertyEditor editor = label.getPropertyEditor();
        editor.setAsText("text");
        assertEquals("text", editor.getValue());
        editor.setAsText("<none>");
        assertNull(editor.getValue());
        assertFalse(editor.isPaintable());
        editor.setValue("null");
        assertEquals("<none>", editor.getAsText());
    }

    @Test
    void propertySheetDialogShowsTheNodesUnderTheBundleTitle() throws Exception {
        Beans.Widget first = new Beans.Widget();
        Node firstNode = new BeanNode<>(first);
        firstNode.setDisplayName("First");
        Node secondNode = new BeanNode<>(new Beans.Widget());
        secondNode.setDisplayName("Second");
        List<Node> selected = new ArrayList<>();
        // The expected title joins the nodes' display names. The answer collects the nodes
        // selected in each PropertiesEditor inside the dialog before closing it.
        ShownDialog.answer("Customize Settings of First, Second", "Close", d -> {
            for (Component c : IJCSwingUtilities.getDescendants(d.getRootPane())) {
                if (c instanceof BeanUtils.PropertiesEditor) {
                    selected.addAll(List.of(((BeanUtils.PropertiesEditor) c).getExplorerManager().getSelectedNodes()));
                }
            }
        });
        boolean[] opened = new boolean[2];
        SwingUtilities.invokeAndWait(() -> opened[0] = BeanUtils.openPropertySheetForNode(firstNode, secondNode));
        ShownDialog.answer("Customize Settings", "Close", d -> { });
        // With no nodes the title has no names appended, and the call is still expected to report
        // that the sheet opened.
        SwingUtilities.invokeAndWait(() -> opened[1] = BeanUtils.openPropertySheetForNode());

        assertTrue(opened[0] && opened[1]);
        assertEquals(2, selected.size());
        @SuppressWarnings("unchecked")
        Node.Property<Integer> maxValue = (Node.Property<Integer>) find(selected.get(0).getPropertySets()[0].getProperties(), "maxValue");
        // Writing through the selected node changes the original first widget, so the sheet edits
        // the beans themselves.
        maxValue.setValue(7);
        assertEquals(7, first.getMaxValue());
    }

    static Node.Property<?> property(BeanNode.Descriptor descriptor, String name) {
        return find(descriptor.property, name);
    }

    static Node.Property<?> find(Node.Property<?>[] properties, String name) {
        for (Node.Property<?> p : properties) {
            if (p.getName().equals(name)) {
                return p;
            }
        }
        // A missing name fails the test with that name rather than returning null.
        throw new AssertionError("no property " + name);
    }
}
