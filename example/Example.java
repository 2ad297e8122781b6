/*
 * Builds one Swing window on the event dispatch thread to show several commons UI helpers working
 * together. The collapsible link panel sits at the top, the two buttons in the middle, and a
 * status label at the bottom. The popup's actions and the number dialog both report back by
 * rewriting that one label. The popup is filled once and reused on every press. Each press of the
 * number button builds a fresh OK button and pane, so every dialog starts disabled.
 */
import com.im.commons.Pair;
import com.im.commons.ui.CollapsiblePanel;
import com.im.commons.ui.Dialogs;
import com.im.commons.ui.JLabelLink;
import com.im.commons.ui.UIUtilities;
import com.im.commons.ui.beans.DocumentAdapter;
import com.im.commons.ui.flatlaf.FlatButtonUI;
import com.im.commons.ui.flatlaf.GradientButton;
import com.im.commons.ui.menu.HugeJPopupMenu;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;

import org.openide.NotifyDescriptor;

/**
 * One window with a collapsible panel holding a link, a gradient button that opens a popup of 300
 * actions, and a button that asks for a number in an OK/Cancel dialog.
 */
public class Example {

    /** Valid while its field holds a number; it enables its OK button itself, as the standalone DialogDisplayer does not. */
    static final class NumberPane extends JPanel implements Dialogs.ValidatingPane {
        /**
         * Left package-visible because the button handler in main reads its text after the dialog
         * has closed.
         */
        final JTextField field = new JTextField(10);

        NumberPane(JButton ok) {
            add(new JLabel("Number:"));
            add(field);
            // Starts disabled; only a later edit of the field runs the listener that can enable
            // it.
            ok.setEnabled(false);
            field.getDocument().addDocumentListener(new DocumentAdapter() {
                @Override
                public void change(DocumentEvent e) {
                    // Each insert, removal or attribute change re-checks the whole text. Typing
                    // "1" enables OK, "1x" disables it, and deleting back to "1" enables it again.
                    ok.setEnabled(isDialogPaneValid());
                    // The old value is null, so the event fires even when validity has not
                    // changed.
                    firePropertyChange("valid", null, isDialogPaneValid());
                }
            });
        }

        @Override
        public boolean isDialogPaneValid() {
            return UIUtilities.toDoubleOrNull(field.getText()) != null;
        }
    }

    public static void main(String[] args) {
        SwingUtilities.invokeLater(() -> {
            JLabel status = new JLabel("Choose an action or enter a number.");

            JLabelLink link = new JLabelLink();
            link.setURL("https://netbeans.apache.org");
            CollapsiblePanel links = CollapsiblePanel.create(link, "Links", "Click the title to show the link");

            HugeJPopupMenu popup = new HugeJPopupMenu();
            for (int i = 1; i <= 300; i++) {
                // A fresh effectively final variable on each pass lets each action capture its own
                // name, so choosing item 7 writes "Chose Action 7".
                String name = "Action " + i;
                popup.add(new AbstractAction(name) {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        status.setText("Chose " + name);
                    }
                });
            }
            GradientButton actions = new GradientButton();
            actions.setText("Actions...");
            actions.setUI(FlatButtonUI.getInstance());
            actions.setGradientColors(Pair.of(new Color(230, 240, 255), new Color(160, 190, 240)));
            // Opens the popup with its top-left corner at the button's bottom-left corner, just
            // below the button.
            actions.addActionListener(e -> popup.show(actions, 0, actions.getHeight()));

            JButton number = new JButton("Enter a number...");
            number.addActionListener(e -> {
                // The result of the dialog is compared with this very instance, so each dialog
                // needs its own OK button.
                JButton ok = new JButton("OK");
                NumberPane pane = new NumberPane(ok);
                Object result = Dialogs.displayOkCancel(pane, "Number", ok, NotifyDescriptor.PLAIN_MESSAGE, null);
                // Any other result, such as closing the window, counts as cancelled.
                status.setText(result == ok ? "Entered " + pane.field.getText() : "Cancelled");
            });

            JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEFT));
            buttons.add(actions);
            buttons.add(number);
            JFrame frame = new JFrame("com.im.commons.ui example");
            frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
            frame.add(links.getPanel(), BorderLayout.NORTH);
            frame.add(buttons, BorderLayout.CENTER);
            frame.add(status, BorderLayout.SOUTH);
            frame.setSize(480, 200);
            frame.setLocationRelativeTo(null);
            frame.setVisible(true);
        });
    }
}
