/*
 * Exercises a very long popup menu on screen with a real Robot, so it needs a display: hovering
 * must highlight one item, and a click must run only that item's action. A second test counts the
 * popup's direct children with and without multi-column layout.
 */
package com.im.commons.ui.menu;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.im.commons.ui.UIUtilities;

import java.awt.Point;
import java.awt.Robot;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class HugeJPopupMenuTest {

    /**
     * Assigned on the event thread inside the test, so the cleanup can dispose whatever frame was
     * shown.
     */
    private JFrame frame;

    @AfterEach
    void closeFrame() throws Exception {
        if (frame != null) {
            SwingUtilities.invokeAndWait(() -> frame.dispose());
        }
    }

    @Test
    void hoverKeepsPopupOpenAndClickRunsTheAction() throws Exception {
        List<String> performed = new ArrayList<>();
        HugeJPopupMenu popup = UIUtilities.invokeAndWait(() -> new HugeJPopupMenu());
        List<JMenuItem> items = UIUtilities.invokeAndWait(() -> {
            List<JMenuItem> added = new ArrayList<>();
            // 200 items are more than one column of the screen can hold, which forces the popup to
            // split them.
            for (int i = 0; i < 200; i++) {
                String name = "Action " + i;
                added.add(popup.add(new AbstractAction(name) {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        performed.add(name);
                    }
                }));
            }
            frame = new JFrame();
            JButton invoker = new JButton("menu");
            frame.add(invoker);
            frame.pack();
            frame.setVisible(true);
            popup.show(invoker, 0, 0);
            return added;
        });
        Robot robot = new Robot();
        robot.waitForIdle();
        // More than one direct child means the items were moved into column containers instead of
        // sitting in the popup itself.
        assertTrue(UIUtilities.invokeAndWait(() -> popup.getComponents().length > 1), "the items are laid out in columns");

        JMenuItem target = items.get(150);
        // The mouse moves onto the neighbouring item first, so the next move is a hover change
        // between items rather than the first entry into the popup.
        Point before = centerOf(items.get(149));
        robot.mouseMove(before.x, before.y);
        robot.waitForIdle();
        Point center = centerOf(target);
        robot.mouseMove(center.x, center.y);
        robot.waitForIdle();
        assertTrue(UIUtilities.invokeAndWait(popup::isVisible), "hovering keeps the popup open");
        assertTrue(UIUtilities.invokeAndWait(target::isArmed), "the hovered item is highlighted");
        // The previously hovered item must lose its highlight once the mouse leaves it.
        assertFalse(UIUtilities.invokeAndWait(items.get(149)::isArmed));

        robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
        robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
        robot.waitForIdle();
        // The list is copied on the event thread, where the actions append to it.
        assertEquals(List.of("Action 150"), UIUtilities.invokeAndWait(() -> new ArrayList<>(performed)));
        assertFalse(UIUtilities.invokeAndWait(popup::isVisible), "a click closes the popup");
    }

    /**
     * Screen position and size are read on the event thread. The result is the item's centre in
     * screen coordinates, as the Robot needs.
     */
    private static Point centerOf(JMenuItem item) throws Exception {
        return UIUtilities.invokeAndWait(() -> {
            Point p = item.getLocationOnScreen();
            p.translate(item.getWidth() / 2, item.getHeight() / 2);
            return p;
        });
    }

    @Test
    void itemsFillColumnsOnlyWhenMultiColumn() throws Exception {
        List<Integer> columns = UIUtilities.invokeAndWait(() -> {
            List<Integer> counts = new ArrayList<>();
            // Builds and empties the same 150 items once without and once with multi-column
            // layout, recording two counts each time.
            for (boolean multiColumn : new boolean[]{false, true}) {
                HugeJPopupMenu popup = new HugeJPopupMenu(multiColumn);
                for (int i = 0; i < 150; i++) {
                    popup.add(new JMenuItem("Item " + i));
                }
                popup.validate();
                counts.add(popup.getComponents().length);
                popup.removeAll();
                popup.validate();
                counts.add(popup.getComponents().length);
            }
            return counts;
        });
        // In single-column mode the 150 items end up under one child, and removeAll leaves none.
        assertEquals(List.of(1, 0), columns.subList(0, 2));
        // In multi-column mode, columns alternate with separators, so n columns give 2n-1
        // children: for example, 2 columns give 3.
        assertTrue(columns.get(2) >= 3 && columns.get(2) % 2 == 1, "columns with separators between them: " + columns);
        assertEquals(0, columns.get(3));
    }
}
