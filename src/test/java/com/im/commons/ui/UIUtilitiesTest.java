/*
 * Exercises the static helpers of UIUtilities: thread checks and hand-offs to the event dispatch
 * thread, number parsing in text fields, colours, paste conversion, dialog placement, modifier
 * tests, top component lookup and hyperlink decoration. Each test runs partly on the JUnit thread
 * and partly inside invokeAndWait. Which thread a call runs on is part of what is checked, since
 * several helpers fail on the wrong one. The top component test guards against a deadlock by
 * timing out and then interrupting the waiting thread.
 */
package com.im.commons.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import javax.swing.JDialog;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.text.AttributeSet;
import javax.swing.text.StyleConstants;

import org.junit.jupiter.api.Test;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;

class UIUtilitiesTest {

    @Test
    void edtHelpersRunOnTheEdtAndRejectMisuse() throws Exception {
        // On the JUnit thread, checkEDT must fail and checkNotEDT must pass.
        assertThrows(IllegalStateException.class, UIUtilities::checkEDT);
        UIUtilities.checkNotEDT();
        assertTrue(UIUtilities.invokeAndWait(EventQueue::isDispatchThread));
        assertTrue(UIUtilities.invokeAndWaitCheckAwt(EventQueue::isDispatchThread));
        // Off the event dispatch thread, a checked exception from the task arrives wrapped in
        // ExecutionException, with the original IOException as its cause.
        ExecutionException wrapped = assertThrows(ExecutionException.class,
                () -> UIUtilities.invokeAndWaitCheckAwt(() -> { throw new IOException("off the EDT"); }));
        assertInstanceOf(IOException.class, wrapped.getCause());

        List<Object> onEdt = new ArrayList<>();
        SwingUtilities.invokeAndWait(() -> {
            UIUtilities.checkEDT();
            onEdt.add(assertThrows(IllegalStateException.class, UIUtilities::checkNotEDT).getMessage());
            // On the event dispatch thread the task runs at once, before the call returns, so its
            // entry lands between the two messages.
            UIUtilities.invokeInAwtOrLater(() -> onEdt.add("ran at once"));
            // On the event dispatch thread, the same IOException is thrown as it is, not wrapped.
            onEdt.add(assertThrows(IOException.class,
                    () -> UIUtilities.invokeAndWaitCheckAwt(() -> { throw new IOException("on the EDT"); })).getMessage());
        });
        assertEquals(List.of("Supposed to be called from non-EDT", "ran at once", "on the EDT"), onEdt);

        List<Boolean> later = new ArrayList<>();
        UIUtilities.invokeInAwtOrLater(() -> later.add(EventQueue.isDispatchThread()));
        // From another thread the task is only queued; this empty task runs after it in the same
        // queue, so the list is filled once this returns.
        SwingUtilities.invokeAndWait(() -> { });
        assertEquals(List.of(true), later);
    }

    @Test
    void numberFieldsParseAndValidate() {
        // Surrounding spaces are ignored and exponent notation is accepted, so " 1e3 " gives
        // 1000.0; NaN counts as no number.
        assertEquals(1000.0, UIUtilities.toDoubleOrNull(" 1e3 "));
        assertNull(UIUtilities.toDoubleOrNull("NaN"));
        assertNull(UIUtilities.toDoubleOrNull("twelve"));
        assertNull(UIUtilities.toDoubleOrNull(null));
        assertEquals(42, UIUtilities.toIntegerOrNull(" 42 "));
        // Decimals are rejected, and so are values past the int range: 3,000,000,000 is above
        // 2,147,483,647.
        assertNull(UIUtilities.toIntegerOrNull("1.0"));
        assertNull(UIUtilities.toIntegerOrNull("3000000000"));

        JTextField field = new JTextField("x");
        assertEquals(5, UIUtilities.getIntegerOrDefault(field, 5));
        // With a null default, text that does not parse throws NullPointerException instead of
        // yielding null.
        assertThrows(NullPointerException.class, () -> UIUtilities.getIntegerOrDefault(field, null));
        assertFalse(UIUtilities.isValidNumber(field));
        assertFalse(UIUtilities.isEmptyOrValidNumber(field));
        field.setText("  ");
        // Blank text counts as empty, so both empty-or-valid checks pass while isValidNumber still
        // fails.
        assertTrue(UIUtilities.isEmptyOrValidInteger(field));
        assertTrue(UIUtilities.isEmptyOrValidNumber(field));
        assertFalse(UIUtilities.isValidNumber(field));
        field.setText("1.5");
        assertEquals(1.5, UIUtilities.getDoubleOrNull(field));
        assertFalse(UIUtilities.isEmptyOrValidInteger(field));
        assertTrue(UIUtilities.isValidPositiveNumber(field));
        // 1.5 is a positive number but not a positive integer.
        assertFalse(UIUtilities.isValidPositiveInteger(field));
        field.setText("0");
        // Zero does not count as positive.
        assertFalse(UIUtilities.isValidPositiveNumber(field));
        field.setText("7");
        assertEquals(7, UIUtilities.getIntegerOrNull(field));
        assertTrue(UIUtilities.isValidPositiveInteger(field));
    }

    @Test
    void coloursFromHexAndMixedWithContrast() {
        assertEquals(new Color(255, 128, 0), UIUtilities.colorFromHex("#FF8000"));
        assertEquals(Color.GREEN, UIUtilities.colorFromHex("00ff00"));
        // The leading '#' is optional, and a non-hex digit throws NumberFormatException.
        assertThrows(NumberFormatException.class, () -> UIUtilities.colorFromHex("#green"));
        // An even mix of black and white gives 127 in each channel.
        assertEquals(new Color(127, 127, 127), UIUtilities.mixColors(Color.BLACK, Color.WHITE, 0.5f));
        // The blend of white with white has no contrast, so it is darkened until it has enough.
        assertEquals(new Color(194, 194, 194), UIUtilities.mixColors(Color.WHITE, Color.WHITE, 0.5f));
        // Black with black is also moved to get contrast, here lighter, to 59 in each channel.
        assertEquals(new Color(59, 59, 59), UIUtilities.mixColors(Color.BLACK, Color.BLACK, 0.5f));
    }

    @Test
    void pastedTextHasSingleCommas() {
        // Tabs and line breaks become commas, runs of separators shrink to one comma, and
        // separators at either end are dropped.
        assertEquals("1,2,3", UIUtilities.convertForPaste("1\t2\n\n3\n"));
        assertEquals("a,b", UIUtilities.convertForPaste("a ,  b"));
        assertEquals("x", UIUtilities.convertForPaste("\r\nx\f"));
        // Text made only of separators becomes the empty string.
        assertEquals("", UIUtilities.convertForPaste("\n\t\n"));
    }

    @Test
    void windowsAreCenteredCheckedFoundAndModifiersRead() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            // The 400 by 300 dialog is centred on this 1000 by 800 main window at (100, 50): x =
            // 100 + (1000 - 400) / 2 = 400 and y = 50 + (800 - 300) / 2 = 300.
            WindowManager.getDefault().getMainWindow().setBounds(100, 50, 1000, 800);
            JDialog dialog = new JDialog();
            dialog.setSize(400, 300);
            UIUtilities.centerDialog(dialog);
            assertEquals(new Point(400, 300), dialog.getLocation());
            assertTrue(UIUtilities.isVisibleOnScreen(dialog));
            dialog.setLocation(-5000, -5000);
            // A dialog moved far off every screen counts as not visible.
            assertFalse(UIUtilities.isVisibleOnScreen(dialog));
            UIUtilities.tryToSetOpacity(dialog, 0.5f);
            // A decorated dialog cannot be made translucent, so opacity stays 1 and the call must
            // not throw.
            assertEquals(1f, dialog.getOpacity());

            MouseEvent ctrlShift = new MouseEvent(dialog, MouseEvent.MOUSE_CLICKED, 0,
                    InputEvent.CTRL_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK, 0, 0, 1, false);
            MouseEvent altMeta = new MouseEvent(dialog, MouseEvent.MOUSE_CLICKED, 0,
                    InputEvent.ALT_DOWN_MASK | InputEvent.META_DOWN_MASK, 0, 0, 1, false);
            // Each helper reports only its own key, even when two keys are held together.
            assertEquals(List.of(true, true, false, false), List.of(UIUtilities.hasCtrlModifier(ctrlShift),
                    UIUtilities.hasShiftModifier(ctrlShift), UIUtilities.hasAltModifier(ctrlShift), UIUtilities.hasMetaModifier(ctrlShift)));
            assertEquals(List.of(false, false, true, true), List.of(UIUtilities.hasCtrlModifier(altMeta),
                    UIUtilities.hasShiftModifier(altMeta), UIUtilities.hasAltModifier(altMeta), UIUtilities.hasMetaModifier(altMeta)));
            // Presses of the middle and the right button with no key held, as AWT delivers them.
            for (int button : new int[]{MouseEvent.BUTTON2, MouseEvent.BUTTON3}) {
                MouseEvent press = new MouseEvent(dialog, MouseEvent.MOUSE_PRESSED, 0,
                        InputEvent.getMaskForButton(button), 0, 0, 1, false, button);
                // The old AWT masks BUTTON2_MASK and BUTTON3_MASK equal ALT_MASK and META_MASK, so
                // a plain button press must not read as Alt or Meta.
                assertEquals(List.of(false, false, false, false), List.of(UIUtilities.hasCtrlModifier(press),
                        UIUtilities.hasShiftModifier(press), UIUtilities.hasAltModifier(press), UIUtilities.hasMetaModifier(press)),
                        "button " + button);
            }
            dialog.dispose();
        });
        TopComponent fallback = new TopComponent();
        // When no top component has the id, the supplier's result is returned.
        assertSame(fallback, UIUtilities.findTopComponent(TopComponent.class, "missing", () -> fallback));
        // A call on the EDT while another thread's call waits for the EDT to do its lookup.
        Thread other = new Thread(() -> UIUtilities.findTopComponent(TopComponent.class, "missing", TopComponent::new));
        CompletableFuture<TopComponent> onEdt = new CompletableFuture<>();
        SwingUtilities.invokeLater(() -> {
            other.start();
            // The event dispatch thread starts the other thread and spins until that thread is
            // waiting or has ended, and only then makes its own call.
            while (other.isAlive() && other.getState() != Thread.State.WAITING) {
                Thread.onSpinWait();
            }
            onEdt.complete(UIUtilities.findTopComponent(TopComponent.class, "missing", () -> fallback));
        });
        try {
            // No result within ten seconds is treated as a deadlock.
            assertSame(fallback, onEdt.get(10, TimeUnit.SECONDS));
        } catch (TimeoutException deadlock) {
            other.interrupt(); // frees the EDT for the other tests
            throw deadlock;
        }
    }

    @Test
    void textPaneIsDecoratedAsLinkAndBack() throws Exception {
        JTextPane pane = new JTextPane();
        pane.setText("Open");
        pane.setForeground(Color.DARK_GRAY);
        // Decorating off the event dispatch thread fails.
        assertThrows(IllegalStateException.class, () -> UIUtilities.decorateTextPaneAsHyperlink(pane, Color.DARK_GRAY, true));
        List<Object> seen = new ArrayList<>();
        SwingUtilities.invokeAndWait(() -> {
            seen.add(UIUtilities.decorateTextPaneAsHyperlink(pane, Color.DARK_GRAY, true));
            AttributeSet link = pane.getStyledDocument().getCharacterElement(0).getAttributes();
            seen.add(StyleConstants.getForeground(link));
            seen.add(StyleConstants.isUnderline(link));
            seen.add(UIUtilities.decorateTextPaneAsHyperlink(pane, Color.DARK_GRAY, false));
            AttributeSet plain = pane.getStyledDocument().getCharacterElement(0).getAttributes();
            seen.add(StyleConstants.getForeground(plain));
            seen.add(StyleConstants.isUnderline(plain));
        });
        // Decorating returned dark gray and made the text blue and underlined; undoing returned
        // null and restored the dark gray, not underlined text. Arrays.asList is used because
        // List.of rejects the null.
        assertEquals(java.util.Arrays.asList(Color.DARK_GRAY, Color.BLUE, true, null, Color.DARK_GRAY, false), seen);
    }
}
