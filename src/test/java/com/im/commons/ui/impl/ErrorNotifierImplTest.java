/*
 * Drives the error notifier's dialogs through scripted answers, and checks how it finds the
 * message of the deepest cause. The first test shows the notifier twice because each shown dialog
 * closes after one button, so Details and Send Report each need a separate display.
 */
package com.im.commons.ui.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.im.commons.progress.ErrorNotifier;
import com.im.commons.ui.RecordingURLDisplayer;
import com.im.commons.ui.ShownDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.openide.util.Lookup;

class ErrorNotifierImplTest {

    @Test
    void errorDialogNamesTaskAndCauseShowsDetailsAndSendsReport() throws Exception {
        ErrorNotifier.Notifier notifier = Lookup.getDefault().lookup(ErrorNotifier.Notifier.class);
        List<String> error = new ArrayList<>();
        List<String> details = new ArrayList<>();
        RecordingURLDisplayer.SHOWN.clear();
        // The nested answer for the details dialog is registered from inside the error dialog's
        // callback, so it only applies once the error dialog is showing.
        ShownDialog.answer("Error", "Details...", d -> {
            error.addAll(ShownDialog.texts(d));
            ShownDialog.answer("Error Details", "OK", d2 -> details.addAll(ShownDialog.texts(d2)));
        });
        IOException failure = new IOException("load failed", new IOException("disk full"));
        // notifyUser runs on the event thread and blocks there while its modal dialog is answered.
        SwingUtilities.invokeAndWait(() -> notifier.notifyUser(failure, "Saving file"));
        // The standalone DialogDisplayer closes the dialog on any button, so Send Report takes a second one.
        ShownDialog.answer("Error", "Send Report", d -> { });
        SwingUtilities.invokeAndWait(() -> notifier.notifyUser(failure, "Saving file"));

        // The task name's first letter is lower-cased, and the message names the deepest cause,
        // not the outer failure.
        assertTrue(error.contains("An error occurred while saving file: disk full"), error.toString());
        assertTrue(error.containsAll(List.of("Details...", "Send Report", "OK")), error.toString());
        // The details dialog shows the full stack trace, including the cause chain.
        assertTrue(details.get(0).contains("java.io.IOException: load failed"), details.toString());
        assertTrue(details.get(0).contains("Caused by: java.io.IOException: disk full"), details.toString());
        assertEquals("mailto", RecordingURLDisplayer.SHOWN.get(0).getProtocol());
    }

    @Test
    void rootCauseIsTheDeepestMessageThatIsNotBlank() {
        assertEquals("disk full", ErrorNotifierImpl.getRootCause(
                new Exception("save failed", new Exception("load failed", new Exception("disk full")))));
        // A blank deepest message is skipped, so the next message up is used.
        assertEquals("load failed", ErrorNotifierImpl.getRootCause(new Exception("load failed", new Exception("  "))));
        // With no message at any level the result is null.
        assertEquals(null, ErrorNotifierImpl.getRootCause(new Exception((String) null)));
    }
}
