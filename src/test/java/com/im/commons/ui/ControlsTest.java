/*
 * Checks the small Swing controls of the commons UI package by driving them with synthetic mouse
 * clicks sent straight to a component. No real mouse is needed, and a frame is built only where
 * the link needs one. The link test needs RecordingURLDisplayer to be the URL displayer found in
 * Lookup. The property panel test needs ShownDialog to answer the custom editor's dialog from
 * another thread while the call that opened it blocks.
 */
package com.im.commons.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Component;
import java.awt.image.BufferedImage;
import java.awt.event.MouseEvent;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.openide.util.Utilities;

class ControlsTest {

    private static void click(Component c) {
        // One MOUSE_CLICKED at (1, 1) with click count 1 and no modifiers, which is a plain single
        // click.
        c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false));
    }

    private static List<String> labels(JPanel panel) {
        List<String> texts = new ArrayList<>();
        for (Component c : panel.getComponents()) {
            // Casting every child to JLabel assumes the panel holds only labels, as it does here,
            // where the content is a label too.
            texts.add(((JLabel) c).getText());
        }
        return texts;
    }

    @Test
    void collapsiblePanelStartsCollapsedAndExpandsOnTitleClick() {
        JLabel content = new JLabel("content");
        CollapsiblePanel collapsible = CollapsiblePanel.create(content, "Options", "3 options hidden");
        List<Object> fired = new ArrayList<>();
        collapsible.addPropertyChangeListener(e -> fired.add(e.getPropertyName() + "=" + e.getNewValue()));
        JPanel panel = collapsible.getPanel();
        assertTrue(collapsible.isCollapsed());
        // While collapsed, the title gets a "+" prefix and the hint text takes the content's
        // place.
        assertEquals(List.of("+ Options", "3 options hidden"), labels(panel));

        // Child 0 is the title label. One click expands it to "-" with the content and fires
        // exactly one collapsed=false event; a second click collapses it again.
        click(panel.getComponent(0));
        assertEquals(List.of("- Options", "content"), labels(panel));
        assertEquals(List.of("collapsed=false"), fired);
        click(panel.getComponent(0));
        assertEquals(List.of("+ Options", "3 options hidden"), labels(panel));

        // With no hint given, the collapsed panel shows only its title.
        assertEquals(List.of("+ Plain"), labels(CollapsiblePanel.create(new JLabel(), "Plain").getPanel()));
    }

    @Test
    void descendantsListParentsBeforeChildren() {
        JPanel root = new JPanel();
        JPanel inner = new JPanel();
        JLabel label = new JLabel();
        Canvas canvas = new Canvas();
        JButton button = new JButton();
        inner.add(label);
        inner.add(canvas);
        root.add(inner);
        root.add(button);
        // Expected order is depth first, with each parent before its children and the root itself
        // left out; the heavyweight Canvas is listed too.
        assertEquals(List.of(inner, label, canvas, button), IJCSwingUtilities.getDescendants(root));
    }

    @Test
    void linkShowsTheUrlAndHandsItToTheUrlDisplayerOnClick() throws Exception {
        // SHOWN is static and shared, so it is emptied first to drop URLs recorded by earlier
        // tests.
        RecordingURLDisplayer.SHOWN.clear();
        SwingUtilities.invokeAndWait(() -> {
            JLabelLink link = new JLabelLink();
            link.setURL("http://example.org/page");
            // The URL is both the anchor's target and its visible text.
            assertEquals("<html><a href=\"http://example.org/page\">http://example.org/page</a></html>", link.getText());
            JFrame frame = new JFrame();
            frame.add(link);
            frame.pack();
            click(link);
            link.setClickable(false);
            // With clicking turned off, this second click must not reach the displayer, so SHOWN
            // ends with exactly one URL.
            click(link);
            frame.dispose();
        });
        assertEquals(List.of(new URL("http://example.org/page")), RecordingURLDisplayer.SHOWN);
    }

    @Test
    void macLookChangesPanelsOnlyOnAMac() {
        JPanel panel = new JPanel();
        panel.setOpaque(true);
        MacUtil.setTransparent(panel);
        // Only on a Mac does the panel lose its opacity; elsewhere it stays opaque.
        assertEquals(!Utilities.isMac(), panel.isOpaque());
    }

    @Test
    void propertyPanelPaintsWithTheEditorAndCustomEditorReturnsOnOkOnly() throws Exception {
        PropertyDisplayPanel<Color> panel = new PropertyDisplayPanel<>(Color.class);
        panel.setValueToDisplay(Color.RED);
        panel.setSize(100, 20);
        BufferedImage image = new BufferedImage(100, 20, BufferedImage.TYPE_INT_RGB);
        panel.paint(image.getGraphics());
        // The editor's painting of red must reach pixel (20, 5) of the 100 by 20 panel.
        assertEquals(Color.RED.getRGB(), image.getRGB(20, 5));

        List<Color> chosen = new ArrayList<>();
        // Each answer is queued before its call, because openCustomEditor blocks until the dialog
        // closes. OK gives back the initial blue; Cancel gives null.
        ShownDialog.answer("Colour", "OK", d -> { });
        SwingUtilities.invokeAndWait(() -> chosen.add(PropertyDisplayPanel.openCustomEditor(Color.class, Color.BLUE, "Colour")));
        ShownDialog.answer("Colour", "Cancel", d -> { });
        SwingUtilities.invokeAndWait(() -> chosen.add(PropertyDisplayPanel.openCustomEditor(Color.class, Color.BLUE, "Colour")));
        assertEquals(Color.BLUE, chosen.get(0));
        assertNull(chosen.get(1));
        // A type with no property editor yields null.
        assertNull(PropertyDisplayPanel.openCustomEditor(Thread.class, null, "No editor"));
    }
}
