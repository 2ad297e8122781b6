/*
 * Shows a popup whose items may not fit on screen by laying them out in columns inside a scroll
 * pane. Items passed to add are only collected in a list and marked dirty. validate, which show
 * calls, sizes every cell to the largest item, picks a row count from the screen-derived maximum
 * height, and rebuilds the column panel when the dirty flag is set. If the columns end up wider
 * than the maximum width, it rebuilds with more rows and lets the vertical scroll bar take over.
 * The popup's only direct child is the scroll pane, so getComponents and removeAll work on the
 * inner panel.
 */
package com.im.commons.ui.menu;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.DisplayMode;
import java.awt.Graphics;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.Toolkit;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

import org.openide.awt.Actions;

public class HugeJPopupMenu extends JPopupMenu {

    /**
     * Set by every add and by removeAll, and cleared at the end of validate. populatePanel
     * rebuilds the columns only while it is true.
     */
    private boolean needsRevalidate = true;
    private final boolean isMultiColumn;
    private final int popupMaxHeight;
    private final int popupMaxWidth;
    private final JPanel menuPanel = new JPanel();
    private final JScrollPane scrollPane = new JScrollPane();
    /**
     * The menu's real entries, kept apart from the component tree. They are placed into column
     * panels only during validate.
     */
    private final List<Component> items = new ArrayList<Component>();

    public HugeJPopupMenu() {
        this(true);
    }

    /**
     * Allows popup menu to allocate columns of menu items if necessary. The
     * desired height of the component will be determined according to the
     * current screen height.
     */
    public HugeJPopupMenu(boolean isMultiColumn) {
        this.isMultiColumn = isMultiColumn;
        // Leave some empty space around the scroll pane.
        popupMaxHeight = getScreenSize().height - 77;
        // Both limits are computed once at construction, so later screen changes are not seen.
        popupMaxWidth = getScreenSize().width - 77;
        init();
    }

    private Dimension getScreenSize() {
        GraphicsDevice[] gds = GraphicsEnvironment.getLocalGraphicsEnvironment().getScreenDevices();
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        int screenHeight = screenSize.height;
        int screenWidth = screenSize.width;
        // With several screens, width and height are each the smallest across all display modes
        // and the default screen, e.g. 1920x1080 and 1280x1024 give 1280x1024, so the popup fits
        // on the smallest one.
        if (gds.length > 1) {
            for (GraphicsDevice gd : gds) {
                DisplayMode dm = gd.getDisplayMode();
                screenHeight = Math.min(dm.getHeight(), screenHeight);
                screenWidth = Math.min(dm.getWidth(), screenWidth);
            }
        }
        return new Dimension(screenWidth, screenHeight);
    }

    int getVerticalScrollBarValue() {
        return scrollPane.getVerticalScrollBar().getValue();
    }

    private void init() {
        setLayout(new BorderLayout());
        scrollPane.setViewportView(menuPanel);
        scrollPane.setBorder(null);
        scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
        // super.add is required here because this class's add only records items in the list.
        super.add(scrollPane, BorderLayout.CENTER);
    }

    @Override
    public JMenuItem add(Action action) {
        JMenuItem menuItem = new JMenuItem();
        if (action != null) {
            // Connecting as a popup item binds the item's text, icon and enabled state to the
            // action. A null action leaves an empty item.
            Actions.connect(menuItem, action, true);
        }
        return add(menuItem);
    }

    @Override
    public JMenuItem add(JMenuItem menuItem) {
        menuItem.setToolTipText(null);
        // The item's current UI is wrapped rather than replaced. Tooltips are cleared on every
        // entry added.
        menuItem.setUI(HugeMenuItemUI.create(menuItem.getUI()));
        items.add(menuItem);
        needsRevalidate = true;
        return menuItem;
    }

    @Override
    public Component add(Component component) {
        if (component instanceof JComponent) {
            ((JComponent) component).setToolTipText(null);
        }
        items.add(component);
        needsRevalidate = true;
        return component;
    }

    @Override
    public void show(Component invoker, int x, int y) {
        // Layout must happen before showing. x and y are relative to the invoker, whose screen
        // position requires it to be showing.
        validate();
        setInvoker(invoker);
        Point invokerOrigin = invoker.getLocationOnScreen();
        setLocation(invokerOrigin.x + x, invokerOrigin.y + y);
        setVisible(true);
    }

    /**
     * Calculates the menu item dimension as the largest preferred size among
     * the actual menu items.
     */
    private Dimension findMenuItemDimension() {
        // Every cell gets the largest preferred width and height found, so columns line up in a
        // uniform grid.
        Dimension itemDimension = new Dimension();
        for (Component c : items) {
            itemDimension.height = Math.max(c.getPreferredSize().height, itemDimension.height);
            itemDimension.width = Math.max(c.getPreferredSize().width, itemDimension.width);
        }
        return itemDimension;
    }

    /**
     * Assigns rows and columns to the menu panel.
     *
     * @param panel the panel to which the rows/columns to be assigned.
     * @param rows number of rows to be added to panel
     * @param itemWidth width of a single menu item
     * @param itemHeight height of a single menu item
     * @return number of columns which were assigned to panel.
     */
    private int populatePanel(final JComponent panel, int rows, final int itemWidth, final int itemHeight) {
        // With no items or zero rows the panel is left untouched and no columns are reported.
        if (items.isEmpty() || rows == 0) {
            return 0;
        }
        final int reqHeight = itemHeight * rows;
        int cols = 0;
        int spacerWidth = 0;
        // When nothing changed, the existing panel is kept and 0 is returned. validate ignores
        // that value except after forcing a rebuild.
        if (needsRevalidate) {
            panel.removeAll();
            for (int i = 0; i < items.size();) {
                // Items fill each column top to bottom, rows at a time. For example, 25 items with
                // 10 rows give columns of 10, 10 and 5.
                JPanel p = new JPanel(new GridLayout(rows, 1, 0, 0));
                for (int j = 0; j < rows && i < items.size(); j++, i++) {
                    Component c = items.get(i);
                    // A separator sits in the lower half of a two-cell panel whose upper half is
                    // empty, so it keeps a full item cell and the grid stays uniform.
                    if (c instanceof JSeparator) {
                        JPanel sp = new JPanel(new GridLayout(2, 1, 0, 0));
                        sp.add(new JPanel(new BorderLayout()));
                        sp.add(c);
                        p.add(sp);
                    } else {
                        p.add(c);
                    }
                }
                if (p.getComponentCount() > 0) {
                    // A vertical separator goes between columns, not before the first one.
                    if (cols > 0) {
                        JSeparator sep = new JSeparator(SwingConstants.VERTICAL);
                        sep.setBorder(new EmptyBorder(0, 0, 0, 0));
                        spacerWidth = sep.getPreferredSize().width;
                        sep.setPreferredSize(new Dimension(spacerWidth, reqHeight));
                        panel.add(sep);
                    }
                    p.setPreferredSize(new Dimension(itemWidth, reqHeight));
                    p.setBorder(new EmptyBorder(0, 0, 0, 0));
                    panel.add(p);
                    p.setBackground(p.getComponent(0).getBackground());
                    ++cols;
                }
            }
            panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
            // One spacer width is counted for every column, including the first. For example, item
            // width 150, spacer 2 and 3 columns give 456.
            int reqWidth = (itemWidth + spacerWidth) * cols;
            panel.setPreferredSize(new Dimension(reqWidth, reqHeight));
        }
        return cols;
    }

    /**
     * Performs a mandatory validation. Resizes the menu panel accordingly to
     * optimal resources usage and not exceeding the desired popup menu window
     * size.
     */
    @Override
    public void validate() {
        final Dimension itemDimension = findMenuItemDimension();
        final int itemHeight = itemDimension.height;
        final int itemWidth = itemDimension.width;
        final int itemsCnt = items.size();
        int pMaxWidth = popupMaxWidth;

        if (isMultiColumn) {
            // As many rows as fit in the maximum height, capped at the item count. For example,
            // height 1003 and item height 20 give 50 rows, so 120 items form 3 columns.
            final int rows = itemsCnt == 0 ? itemsCnt : Math.min(itemsCnt, popupMaxHeight / itemHeight);
            populatePanel(menuPanel, rows, itemWidth, itemHeight);

            // When the columns are too wide, the column count is set from the width (assuming a
            // 2-pixel spacer) and rows become ceil(items / cols). For example, width 1843 and item
            // width 300 give 6 columns, so 100 items need 17 rows. Those rows may exceed the
            // height, which the vertical scroll bar covers.
            if (menuPanel.getPreferredSize().width > pMaxWidth) {
                needsRevalidate = true;
                int spacerWidth = 2;
                int cols = pMaxWidth / (itemWidth + spacerWidth);
                int rows2 = (int) Math.ceil((double) itemsCnt / (cols > 1 ? cols : 1));
                cols = populatePanel(menuPanel, rows2, itemWidth, itemHeight);
                pMaxWidth = (itemWidth + spacerWidth) * cols;
            }
        } else {
            // A single column holds every item and relies only on vertical scrolling.
            populatePanel(menuPanel, itemsCnt, itemWidth, itemHeight);
        }

        scrollPane.setMaximumSize(new Dimension(pMaxWidth, popupMaxHeight));

        pMaxWidth = Math.min(menuPanel.getPreferredSize().width, pMaxWidth);
        int scrollBarWidth = scrollPane.getVerticalScrollBar().getPreferredSize().width;
        int menuPanelHeight = menuPanel.getPreferredSize().height;
        // When the panel is taller than the limit, the scroll bar's width is added so it does not
        // cover the items.
        pMaxWidth = menuPanelHeight > popupMaxHeight ? pMaxWidth + scrollBarWidth : pMaxWidth;
        scrollPane.setPreferredSize(new Dimension(pMaxWidth, Math.min(menuPanelHeight, popupMaxHeight)));

        super.validate();
        // Cleared after layout so the next validate reuses the built panel unless items change.
        needsRevalidate = false;
    }

    /**
     * Removes all items from the menu.
     */
    @Override
    public void removeAll() {
        // Both the built columns and the item list are cleared, and the flag forces a rebuild on
        // the next validate.
        menuPanel.removeAll();
        items.clear();
        needsRevalidate = true;
    }

    /**
     * Returns an array of components allocated to the menu panel (but not in
     * {@code items} array).
     *
     * @return the components of menu panel.
     */
    @Override
    public Component[] getComponents() {
        // Returns the inner panel's columns and separators, not the scroll pane that is the
        // popup's actual child.
        return menuPanel.getComponents();
    }

    @Override
    public void paint(Graphics g) {
        super.paint(g);
        if (menuPanel != null) {
            // The inner panel is repainted after the popup paints itself.
            menuPanel.repaint();
        }
    }
}
