package com.im.commons.ui.beans;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.im.commons.ui.beans.sample.Beans;

import java.awt.Point;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.openide.nodes.Node;

class BeanNodesTest {

    @Test
    void multiBeanNodeIsNamedFromItsBeansWithASetPerBean() {
        MultiBeanNode<Object> node = new MultiBeanNode<>(Arrays.asList(new Beans.Widget(), null, new Point(1, 2)));
        assertEquals("Multiple Objects", node.getName());
        assertEquals(2, node.getBeans().size());
        List<String> sets = new ArrayList<>();
        for (Node.PropertySet set : node.getPropertySets()) {
            sets.add(set.getDisplayName());
        }
        assertEquals(List.of("Widget", "Point"), sets);
        Node.Property<?>[] widgetProps = node.getPropertySets()[0].getProperties();
        assertEquals("Document Alignment", widgetProps[0].getDisplayName(), "sorted by display name");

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
        assertEquals("A, B", merged.getDisplayName());

        @SuppressWarnings("unchecked")
        Node.Property<Integer> maxValue = (Node.Property<Integer>) BeanUtilsTest.find(
                merged.getPropertySets()[0].getProperties(), "maxValue");
        assertThrows(RuntimeException.class, maxValue::getValue, "the originals differ");
        maxValue.setValue(5);
        assertEquals(List.of(5, 5), List.of(a.getMaxValue(), b.getMaxValue()));
        assertEquals(5, maxValue.getValue());
    }
}
