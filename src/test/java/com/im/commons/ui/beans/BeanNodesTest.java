/*
 * Exercises MultiBeanNode and MergingNode, the node types that present several beans or several
 * nodes as one. MultiBeanNode is checked for how it names itself and for building one property set
 * per non-null bean. MergingNode is checked for its display names, for which properties survive a
 * merge, and for writing a merged property into every original node. The node helper builds small
 * nodes with String properties, and ReplacingNode lets a test swap a set afterwards to see the
 * merge rebuilt.
 */
package com.im.commons.ui.beans;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.im.commons.ui.beans.sample.Beans;

import java.awt.Point;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.openide.nodes.AbstractNode;
import org.openide.nodes.Children;
import org.openide.nodes.Node;
import org.openide.nodes.PropertySupport;
import org.openide.nodes.Sheet;

class BeanNodesTest {

    @Test
    void multiBeanNodeIsNamedFromItsBeansWithASetPerBean() {
        // The null entry is dropped, leaving two beans. With more than one bean the node takes the
        // generic name, and each bean gets its own set titled with that bean's display name.
        MultiBeanNode<Object> node = new MultiBeanNode<>(Arrays.asList(new Beans.Widget(), null, new Point(1, 2)));
        assertEquals("Multiple Objects", node.getName());
        assertEquals(2, node.getBeans().size());
        List<String> sets = new ArrayList<>();
        for (Node.PropertySet set : node.getPropertySets()) {
            sets.add(set.getDisplayName());
        }
        assertEquals(List.of("Widget", "Point"), sets);
        Node.Property<?>[] widgetProps = node.getPropertySets()[0].getProperties();
        // Document Alignment is expected first because properties are ordered by display name, and
        // it sorts ahead of Font, Foreground, Horizontal Alignment and the rest.
        assertEquals("Document Alignment", widgetProps[0].getDisplayName(), "sorted by display name");
        // Two beans of the same class still give two sets, since sets are made per bean, not per
        // class.
        assertEquals(2, new MultiBeanNode<>(List.of(new Beans.Widget(), new Beans.Widget())).getPropertySets().length);

        // A single bean lends its own display name, an explicit name wins over the beans, and an
        // empty list gets "No Object".
        assertEquals("Point", new MultiBeanNode<>(List.of(new Point())).getName());
        assertEquals("Widget", new MultiBeanNode<>(List.of(new Beans.Widget())).getDisplayName());
        assertEquals("Named", new MultiBeanNode<>("Named", List.of(new Point())).getName());
        assertEquals("No Object", new MultiBeanNode<>(List.of()).getName());
    }

    @Test
    void mergingNodeWritesEveryOriginal() throws Exception {
        Beans.Widget a = new Beans.Widget();
        Beans.Widget b = new Beans.Widget();
        a.setMaxValue(1);
        b.setMaxValue(2);
        MergingNode merged = new MergingNode(new Node[]{
            new MultiBeanNode<>("A", List.of(a)), new MultiBeanNode<>("B", List.of(b))});
        // The display name joins the originals' display names with commas.
        assertEquals("A, B", merged.getDisplayName());

        @SuppressWarnings("unchecked")
        Node.Property<Integer> maxValue = (Node.Property<Integer>) BeanUtilsTest.find(
                merged.getPropertySets()[0].getProperties(), "maxValue");
        // The two widgets hold 1 and 2, so reading the merged value is expected to fail. After
        // writing 5, both originals hold it and the merged read succeeds because they agree again.
        assertThrows(RuntimeException.class, maxValue::getValue, "the originals differ");
        maxValue.setValue(5);
        assertEquals(List.of(5, 5), List.of(a.getMaxValue(), b.getMaxValue()));
        assertEquals(5, maxValue.getValue());
    }

    /** A node with one property set of String properties, those named in upper case marked common. */
    private static Node node(String name, String setName, String... properties) {
        // Builds a leaf node with one named set. Every property starts with the node's name as its
        // value, so properties of different nodes never agree. A name equal to its upper-case
        // form, such as "X" but not "y", carries the common-widget flag.
        Sheet.Set set = new Sheet.Set();
        set.setName(setName);
        for (String property : properties) {
            Node.Property<String> p = new PropertySupport.ReadWrite<String>(property, String.class, property, "") {
                private String value = name;

                @Override
                public String getValue() {
                    return value;
                }

                @Override
                public void setValue(String val) {
                    value = val;
                }
            };
            if (property.equals(property.toUpperCase())) {
                p.setValue(AbstractUIComponentBeanInfo.ATTRIBUTE_IS_COMMON_WIDGET_PROPERTY, Boolean.TRUE);
            }
            set.put(p);
        }
        AbstractNode node = new AbstractNode(Children.LEAF) {
            @Override
            protected Sheet createSheet() {
                // The set is added to the sheet AbstractNode would create, so getPropertySets
                // returns it.
                Sheet sheet = super.createSheet();
                sheet.put(set);
                return sheet;
            }
        };
        node.setDisplayName(name);
        return node;
    }

    private static List<String> sets(Node node) {
        List<String> sets = new ArrayList<>();
        for (Node.PropertySet set : node.getPropertySets()) {
            List<String> names = new ArrayList<>();
            for (Node.Property<?> p : set.getProperties()) {
                names.add(p.getName());
            }
            // Names are sorted so that each entry, such as "a[X, y]", is the same whatever order
            // the set yields its properties in.
            Collections.sort(names);
            sets.add(set.getDisplayName() + names);
        }
        return sets;
    }

    @Test
    void mergeKeepsSharedPropertiesAndMovesCommonOnesFromDifferentSets() {
        Node a = node("A", "a", "X", "y", "z");
        Node sameSet = node("B", "a", "X", "y");
        Node otherSet = node("C", "c", "X", "y");
        // With the same set name, the merge keeps X and y, which both nodes have, and drops z,
        // which only a has.
        assertEquals(List.of("a[X, y]"), sets(new MergingNode(new Node[]{a, sameSet})));
        // With different set names, only properties flagged common survive, gathered into a
        // "Common Properties" set. So X stays and the unflagged y is lost.
        assertEquals(List.of("Common Properties[X]"), sets(new MergingNode(new Node[]{a, otherSet})));

        MergingNode four = new MergingNode(new Node[]{a, sameSet, otherSet, node("D", "a")});
        // With four nodes the display name stops after three and adds "...", while the short
        // description lists all four. A single node gets "Multiple Selection" as its description.
        assertEquals("A, B, C, ...", four.getDisplayName());
        assertEquals("A, B, C, D", four.getShortDescription());
        assertEquals("Multiple Selection", new MergingNode(new Node[]{a}).getShortDescription());

        ReplacingNode first = new ReplacingNode(node("A", "a", "X").getPropertySets()[0]);
        ReplacingNode second = new ReplacingNode(node("B", "a", "X").getPropertySets()[0]);
        MergingNode changing = new MergingNode(new Node[]{first, second});
        assertEquals(List.of("a[X]"), sets(changing));
        // Both originals gain y. The merging node must pick up their new sets, so it has to react
        // to the originals' changes rather than keep the sets it first read.
        first.replace(node("A", "a", "X", "y").getPropertySets()[0]);
        second.replace(node("B", "a", "X", "y").getPropertySets()[0]);
        assertEquals(List.of("a[X, y]"), sets(changing), "rebuilt from the originals' new sets");
    }

    /** A node whose set can be replaced by another of the same name, which fires a property sets change. */
    private static final class ReplacingNode extends AbstractNode {
        /**
         * Starts from the given set so the node has it before any merge reads it.
         */
        ReplacingNode(Node.PropertySet set) {
            super(Children.LEAF);
            replace(set);
        }

        void replace(Node.PropertySet set) {
            // Putting a set with the same name replaces the previous one in the sheet. The cast
            // relies on callers passing sets taken from nodes built by node().
            getSheet().put((Sheet.Set) set);
        }
    }
}
