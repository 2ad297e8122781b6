/*
 * Checks that keys set on a children object become child nodes, and that filter children first
 * mirror the original node's children and are then replaced by the nodes given as keys.
 */
package com.im.commons.ui.spi;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.openide.nodes.AbstractNode;
import org.openide.nodes.Children;
import org.openide.nodes.FilterNode;
import org.openide.nodes.Node;

class NodeChildrenTest {

    /**
     * Each string key becomes one leaf node named after it.
     */
    private static final class Letters extends ChildrenKeys<String> {
        @Override
        protected Node[] createNodes(String key) {
            return new Node[]{named(key)};
        }

        void show(List<String> keys) {
            setKeysInEDT(keys);
        }
    }

    /**
     * The nodes passed as keys become the filter node's children.
     */
    private static final class Filtered extends FilterNodeChildren {
        Filtered(Node original) {
            super(original);
        }

        void show(Node... keys) {
            setKeysInEDT(keys);
        }
    }

    private static Node named(String name) {
        Node node = new AbstractNode(Children.LEAF);
        node.setName(name);
        return node;
    }

    private static List<String> names(Node parent) {
        List<String> names = new ArrayList<>();
        // Passing true asks for the full computed child list, so keys just set are already
        // reflected.
        for (Node child : parent.getChildren().getNodes(true)) {
            names.add(child.getName());
        }
        return names;
    }

    @Test
    void keysBecomeChildNodes() {
        Letters letters = new Letters();
        Node parent = new AbstractNode(letters);
        letters.show(List.of("a", "b"));
        assertEquals(List.of("a", "b"), names(parent));

        // Before any keys are set, the filter shows the original's children a and b.
        Filtered filtered = new Filtered(parent);
        Node filter = new FilterNode(parent, filtered);
        assertEquals(List.of("a", "b"), names(filter));
        // Setting keys replaces the mirrored children entirely, so only z remains.
        filtered.show(named("z"));
        assertEquals(List.of("z"), names(filter));
    }
}
