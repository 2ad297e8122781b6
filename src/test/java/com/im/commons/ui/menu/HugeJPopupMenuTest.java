package com.im.commons.ui.menu;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Point;
import java.awt.Robot;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class HugeJPopupMenuTest {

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
        HugeJPopupMenu popup = onEdt(() -> new HugeJPopupMenu());
        List<JMenuItem> items = onEdt(() -> {
            List<JMenuItem> added = new ArrayList<>();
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
        assertTrue(onEdt(() -> popup.getComponents().length > 1), "the items are laid out in columns");

        JMenuItem target = items.get(150);
        robot.mouseMove(centerOf(items.get(149)).x, centerOf(items.get(149)).y);
        robot.waitForIdle();
        robot.mouseMove(centerOf(target).x, centerOf(target).y);
        robot.waitForIdle();
        assertTrue(onEdt(popup::isVisible), "hovering keeps the popup open");
        assertTrue(onEdt(target::isArmed), "the hovered item is highlighted");
        assertFalse(onEdt(items.get(149)::isArmed));

        robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
        robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
        robot.waitForIdle();
        assertEquals(List.of("Action 150"), onEdt(() -> new ArrayList<>(performed)));
        assertFalse(onEdt(popup::isVisible), "a click closes the popup");
    }

    private static Point centerOf(JMenuItem item) throws Exception {
        return onEdt(() -> {
            Point p = item.getLocationOnScreen();
            p.translate(item.getWidth() / 2, item.getHeight() / 2);
            return p;
        });
    }

    private static <T> T onEdt(Callable<T> call) throws Exception {
        List<T> result = new ArrayList<>();
        SwingUtilities.invokeAndWait(() -> {
            try {
                result.add(call.call());
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        return result.get(0);
    }

    @Test
    void itemsFillColumnsOnlyWhenMultiColumn() throws Exception {
        List<Integer> columns = onEdt(() -> {
            List<Integer> counts = new ArrayList<>();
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
        assertEquals(List.of(1, 0), columns.subList(0, 2));
        assertTrue(columns.get(2) >= 3 && columns.get(2) % 2 == 1, "columns with separators between them: " + columns);
        assertEquals(0, columns.get(3));
    }
}
