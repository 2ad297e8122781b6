/*
 * Tests the Dialogs helpers by letting ShownDialog press a dialog button from a helper thread
 * while the call that opened the dialog blocks. Every answer is registered before its dialog
 * opens. The callback's observations are checked only after the blocking call returns. Bounds live
 * in the module preferences of Dialogs, under the key given to displayOkCancel, as four
 * space-separated numbers: x, y, width and height. They are read when the dialog opens and written
 * when it closes. Validity is read from the descriptor that the standalone DialogDisplayer keeps,
 * reached by reflection.
 */
package com.im.commons.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.im.commons.ui.beans.DocumentAdapter;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;
import java.util.prefs.Preferences;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;

import org.junit.jupiter.api.Test;
import org.openide.DialogDescriptor;
import org.openide.NotifyDescriptor;
import org.openide.util.NbPreferences;

class DialogsTest {

    /** A pane that is valid while its field holds a number. */
    static final class NumberPane extends JPanel implements Dialogs.ValidatingPane {
        /**
         * Filled in by the answering callback while the dialog is showing.
         */
        final JTextField field = new JTextField(10);

        NumberPane() {
            add(field);
            field.getDocument().addDocumentListener(new DocumentAdapter() {
                @Override
                public void change(DocumentEvent e) {
                    // This pane touches no button, so the dialog can follow validity only through
                    // this "valid" property change.
                    firePropertyChange("valid", null, isDialogPaneValid());
                }
            });
        }

        @Override
        public boolean isDialogPaneValid() {
            return UIUtilities.toDoubleOrNull(field.getText()) != null;
        }
    }

    @Test
    void messagesShowTextAndTitle() throws Exception {
        CompletableFuture<String> titled = new CompletableFuture<>();
        // The callback joins every label, text and button text with "|", so the message may appear
        // anywhere in the dialog.
        ShownDialog.answer("Disk", "OK", d -> titled.complete(String.join("|", ShownDialog.texts(d))));
        Dialogs.showMessage("The disk is full", NotifyDescriptor.ERROR_MESSAGE, "Disk");
        // The ten-second limit makes a dialog that never shows fail the test instead of hanging
        // it.
        assertTrue(titled.get(10, TimeUnit.SECONDS).contains("The disk is full"));

        CompletableFuture<String> warned = new CompletableFuture<>();
        ShownDialog.answer("Warning", "OK", d -> warned.complete(String.join("|", ShownDialog.texts(d))));
        // showWarning takes no title, and the answer expects the dialog to be titled "Warning".
        Dialogs.showWarning("Almost full");
        assertTrue(warned.get(10, TimeUnit.SECONDS).contains("Almost full"));
    }

    @Test
    void okCancelFollowsValidityAndRemembersBounds() throws Exception {
        Preferences prefs = NbPreferences.forModule(Dialogs.class);
        // The dialog must open at x 30, y 40, 400 by 300, taken from this stored value.
        prefs.put("numberDialog", "30 40 400 300");
        NumberPane pane = new NumberPane();
        // The callback later sees this exact size as the dialog's minimum size.
        Dialogs.setMinimumSize(pane, new Dimension(250, 120));
        List<Object> seen = new ArrayList<>();
        ShownDialog.answer("Number", "OK", d -> {
            NotifyDescriptor dd = descriptorOf(d);
            // Invalid while the field is empty, then valid once "12" is typed, so the descriptor
            // follows the pane's property change.
            seen.add(dd.isValid());
            pane.field.setText("12");
            seen.add(dd.isValid());
            seen.add(d.getBounds());
            seen.add(d.getMinimumSize());
            // Moving the dialog before OK is pressed lets the test check that closing writes back
            // "50 60 420 310".
            d.setBounds(50, 60, 420, 310);
        });
        Object[] result = new Object[1];
        // Run on the event dispatch thread, because the last test shows displayOkCancel rejects
        // other threads.
        SwingUtilities.invokeAndWait(() -> result[0] = Dialogs.displayOkCancel(pane, "Number",
                DialogDescriptor.OK_OPTION, NotifyDescriptor.PLAIN_MESSAGE, null, "numberDialog"));
        assertEquals(DialogDescriptor.OK_OPTION, result[0]);
        assertEquals(List.of(false, true, new Rectangle(30, 40, 400, 300), new Dimension(250, 120)), seen);
        assertEquals("50 60 420 310", prefs.get("numberDialog", null));
    }

    @Test
    void saveDontSaveCancelReturnsTheChosenOption() throws Exception {
        List<Object> seen = new ArrayList<>();
        // Pressing "Don't Save" is expected to give NO_OPTION.
        ShownDialog.answer("Close", "Don't Save", d -> {
            seen.addAll(ShownDialog.texts(d));
            // A new NumberPane has an empty field and is therefore invalid, so the Save button
            // found here should be disabled.
            for (Component c : IJCSwingUtilities.getDescendants(d.getRootPane())) {
                if (c instanceof JButton && "Save".equals(((JButton) c).getText())) {
                    seen.add(c.isEnabled());
                }
            }
        });
        Object[] result = new Object[1];
        SwingUtilities.invokeAndWait(() -> result[0] = Dialogs.displaySaveDontSaveCancel(new NumberPane(), "Close"));
        assertEquals(NotifyDescriptor.NO_OPTION, result[0]);
        assertTrue(seen.containsAll(List.of("Save", "Don't Save", "Cancel")), seen.toString());
        // The Save state was appended after all the texts, so it is the last entry.
        assertEquals(false, seen.get(seen.size() - 1), "Save is disabled while the pane is invalid");

        // Closed by the window's close button, then by Escape's action; the press of the disabled
        // Save that follows each does nothing.
        List<Consumer<JDialog>> closings = List.of(d -> d.dispatchEvent(new WindowEvent(d, WindowEvent.WINDOW_CLOSING)),
                d -> d.getRootPane().getActionMap().get("cancel").actionPerformed(new ActionEvent(d, 0, "cancel")));
        // After each way of closing, the answer still presses Save; because Save is disabled, the
        // result stays CANCEL_OPTION.
        for (Consumer<JDialog> closing : closings) {
            ShownDialog.answer("Close", "Save", closing);
            SwingUtilities.invokeAndWait(() -> result[0] = Dialogs.displaySaveDontSaveCancel(new NumberPane(), "Close"));
            assertEquals(NotifyDescriptor.CANCEL_OPTION, result[0]);
        }
    }

    /** The descriptor of a dialog of the standalone DialogDisplayer, which keeps it in the field nd. */
    private static NotifyDescriptor descriptorOf(JDialog dialog) {
        try {
            // Any reflective failure is rethrown unchecked, so the answering lambdas can call this
            // without a throws clause.
            Field nd = dialog.getClass().getDeclaredField("nd");
            nd.setAccessible(true);
            return (NotifyDescriptor) nd.get(dialog);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    void storedBoundsThatDoNotParseAreIgnoredOrFail() throws Exception {
        Preferences prefs = NbPreferences.forModule(Dialogs.class);
        // Only three numbers are stored, so the bounds are ignored and the dialog does not get
        // width 3. The plain JPanel is no ValidatingPane, so the descriptor stays valid.
        prefs.put("oddDialog", "1 2 3");
        List<Object> seen = new ArrayList<>();
        ShownDialog.answer("Plain", "Cancel", d -> {
            seen.add(descriptorOf(d).isValid());
            seen.add(d.getWidth() == 3);
        });
        Object[] result = new Object[1];
        SwingUtilities.invokeAndWait(() -> result[0] = Dialogs.displayOkCancel(new JPanel(), "Plain",
                DialogDescriptor.OK_OPTION, NotifyDescriptor.PLAIN_MESSAGE, null, "oddDialog"));
        assertEquals(DialogDescriptor.CANCEL_OPTION, result[0]);
        assertEquals(List.of(true, false), seen);
        // Closing replaces the short value with a full four-number value.
        assertEquals(4, prefs.get("oddDialog", "").split(" ").length);

        // Four entries that are not numbers make the call fail with NumberFormatException instead
        // of being ignored.
        prefs.put("oddDialog", "a b c d");
        SwingUtilities.invokeAndWait(() -> assertThrows(NumberFormatException.class, () -> Dialogs.displayOkCancel(
                new JPanel(), "Plain", DialogDescriptor.OK_OPTION, NotifyDescriptor.PLAIN_MESSAGE, null, "oddDialog")));
        // The two-argument overload, called here from the test thread, fails at once with
        // IllegalStateException.
        assertThrows(IllegalStateException.class, () -> Dialogs.displayOkCancel(new JPanel(), "Off the EDT"));
    }
}
