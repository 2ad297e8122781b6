package com.im.commons.ui.menu;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Arrays;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;
import javax.swing.plaf.ButtonUI;
import javax.swing.plaf.MenuItemUI;

/**
 * UI of the items of {@link HugeJPopupMenu}. The items sit in column panels inside the popup, so
 * the mouse handling of their original UI, which takes the item's parent for the popup, would drop
 * the popup from the menu selection and hide it. This UI paints and sizes the item with the
 * original UI and selects the item under the popup that holds it.
 */
public final class HugeMenuItemUI extends MenuItemUI {

    private final ButtonUI original;
    private final MouseListener mouseHandler = new MouseHandler();

    private HugeMenuItemUI(ButtonUI original) {
        this.original = original;
    }

    public static HugeMenuItemUI create(ButtonUI original) {
        return new HugeMenuItemUI(original);
    }

    @Override
    public void installUI(JComponent c) {
        List<MouseListener> mouseListeners = Arrays.asList(c.getMouseListeners());
        List<MouseMotionListener> motionListeners = Arrays.asList(c.getMouseMotionListeners());
        original.installUI(c);
        // The mouse listeners that the original UI adds are replaced by mouseHandler.
        for (MouseListener l : c.getMouseListeners()) {
            if (!mouseListeners.contains(l)) {
                c.removeMouseListener(l);
            }
        }
        for (MouseMotionListener l : c.getMouseMotionListeners()) {
            if (!motionListeners.contains(l)) {
                c.removeMouseMotionListener(l);
            }
        }
        c.addMouseListener(mouseHandler);
    }

    @Override
    public void uninstallUI(JComponent c) {
        c.removeMouseListener(mouseHandler);
        original.uninstallUI(c);
    }

    @Override
    public void update(Graphics g, JComponent c) {
        original.update(g, c);
    }

    @Override
    public void paint(Graphics g, JComponent c) {
        original.paint(g, c);
    }

    @Override
    public Dimension getPreferredSize(JComponent c) {
        return original.getPreferredSize(c);
    }

    @Override
    public Dimension getMinimumSize(JComponent c) {
        return original.getMinimumSize(c);
    }

    @Override
    public Dimension getMaximumSize(JComponent c) {
        return original.getMaximumSize(c);
    }

    private static final class MouseHandler extends MouseAdapter {

        @Override
        public void mouseEntered(MouseEvent e) {
            JMenuItem item = (JMenuItem) e.getComponent();
            MenuSelectionManager manager = MenuSelectionManager.defaultManager();
            MenuElement[] path = manager.getSelectedPath();
            int popupIndex = Arrays.asList(path).indexOf(SwingUtilities.getAncestorOfClass(JPopupMenu.class, item));
            // Only the item of a shown popup is selected; its popup stays in the path.
            if (popupIndex >= 0) {
                MenuElement[] newPath = Arrays.copyOf(path, popupIndex + 2);
                newPath[popupIndex + 1] = item;
                manager.setSelectedPath(newPath);
            }
        }

        @Override
        public void mouseExited(MouseEvent e) {
            MenuSelectionManager manager = MenuSelectionManager.defaultManager();
            MenuElement[] path = manager.getSelectedPath();
            if (path.length > 1 && path[path.length - 1] == e.getComponent()) {
                manager.setSelectedPath(Arrays.copyOf(path, path.length - 1));
            }
        }

        @Override
        public void mouseReleased(MouseEvent e) {
            JMenuItem item = (JMenuItem) e.getComponent();
            if (item.isEnabled() && item.contains(e.getPoint())) {
                // Clearing the selection closes the popup before the item's action runs.
                MenuSelectionManager.defaultManager().clearSelectedPath();
                item.doClick(0);
            }
        }
    }
}
