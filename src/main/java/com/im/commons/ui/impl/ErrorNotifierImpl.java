/*
 * Reports a failed task to the user. notifyUser logs the throwable and builds a modal error dialog
 * from the task message and the innermost non-blank cause message. The dialog offers a Details
 * button, which opens a second dialog with the full stack trace, and a Send Report button, which
 * asks the IDE's URL displayer to open a mail link. Both extra buttons share one listener that
 * tells them apart by event source. Only OK closes the dialog.
 */
package com.im.commons.ui.impl;

import com.im.commons.progress.ErrorNotifier;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.awt.HtmlBrowser;
import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;
import org.openide.util.lookup.ServiceProvider;

/**
 * Registered in the global lookup so ErrorNotifier can find this implementation as its Notifier.
 */
@ServiceProvider(service = ErrorNotifier.Notifier.class)
public final class ErrorNotifierImpl implements ErrorNotifier.Notifier {

    private static final Logger LOG = Logger.getLogger(ErrorNotifierImpl.class.getName());

    @Override
    public void notifyUser(final Throwable exc, String message) {
        LOG.log(Level.INFO, "Error while " + message, exc);
        JButton detailsButton = new JButton(getMsg("LBL_ExceptionDetails"));
        JButton sendReportButton = new JButton(getMsg("LBL_SendReport"));
        // One listener serves both buttons, comparing the event source with each captured button
        // to pick the action.
        ActionListener actionListener = new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                if (e.getSource() == detailsButton) {
                    showDetails(exc);
                } else if (e.getSource() == sendReportButton) {
                    sendReport(exc);
                }
            }

        };
        sendReportButton.addActionListener(actionListener);
        detailsButton.addActionListener(actionListener);
        DialogDescriptor dd = new DialogDescriptor(
                createMessage(exc, message), // message
                getMsg("Title_ErrorOccured"), // title
                true, // modal
                new Object[]{detailsButton, sendReportButton, DialogDescriptor.OK_OPTION}, // options
                DialogDescriptor.OK_OPTION, // default option
                DialogDescriptor.DEFAULT_ALIGN,
                HelpCtx.DEFAULT_HELP, null, false);
        dd.setMessageType(DialogDescriptor.ERROR_MESSAGE);
        // Only OK is a closing option, so pressing Details or Send Report leaves the error dialog
        // open behind the new window.
        dd.setClosingOptions(new Object[]{DialogDescriptor.OK_OPTION});
        DialogDisplayer.getDefault().notify(dd);
    }

    private static String createMessage(Throwable exc, String taskName) {
        String cause = getRootCause(exc);
        // The task message must be non-empty, since charAt(0) throws on an empty string. Its first
        // letter is lowercased to fit inside the sentence.
        taskName = Character.toLowerCase(taskName.charAt(0)) + taskName.substring(1);
        // A null root-cause message selects the bundle text without a cause.
        String msgKey = cause == null ? "MSG_ErrorInBR_NoCause" : "MSG_ErrorInBR_WithCause"; //NOI18N
        return NbBundle.getMessage(ErrorNotifierImpl.class, msgKey, taskName, cause);
    }

    private static void showDetails(Throwable exc) {
        JTextArea ta = new JTextArea();
        ta.setText(getDetails(exc));
        ta.setEditable(false);
        // A non-opaque, read-only text area shows the stack trace on the dialog's own background
        // while still allowing text selection and copying.
        ta.setOpaque(false);
        JScrollPane pane = new JScrollPane();
        pane.setViewportView(ta);
        NotifyDescriptor.Message dd = new NotifyDescriptor.Message(pane, NotifyDescriptor.ERROR_MESSAGE);
        dd.setTitle(getMsg("Title_ErrorDetails"));
        DialogDisplayer.getDefault().notify(dd);
    }

    private static void sendReport(Throwable excToReport) {
        // Any failure while building or showing the mail link is swallowed, so the error dialog is
        // unaffected.
        try {
            String href = "mailto:bugs@reports.example?" + "subject=Bug report";

            HtmlBrowser.URLDisplayer displayer = HtmlBrowser.URLDisplayer.getDefault();
            if (displayer != null) {
                displayer.showURL(new URL(href));
            }
        } catch (Exception e) {
            // ignore
        }
    }

    /**
     * Recurses to the end of the cause chain and returns the deepest message that is non-blank
     * after trimming. Otherwise it falls back to this throwable's own localized message, which may
     * be null or blank and is not trimmed. For example, A("a") caused by B("  ") yields "a".
     */
    public static String getRootCause(Throwable exc) {
        if (exc.getCause() != null) {
            String cause = getRootCause(exc.getCause());
            if (cause != null) {
                cause = cause.trim();
                if (cause.length() > 0) {
                    return cause;
                }
            }
        }
        return exc.getLocalizedMessage();
    }

    private static String getDetails(Throwable exc) {
        // printStackTrace includes the whole chain of causes, which the details dialog shows as
        // plain text.
        StringWriter sw = new StringWriter();
        PrintWriter writer = new PrintWriter(sw);
        exc.printStackTrace(writer);
        writer.close();
        return sw.toString();
    }

    private static String getMsg(String key) {
        return NbBundle.getMessage(ErrorNotifierImpl.class, key);
    }
}
