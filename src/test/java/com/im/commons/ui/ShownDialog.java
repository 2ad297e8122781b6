package com.im.commons.ui;

import java.awt.Component;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.Timer;
import javax.swing.text.JTextComponent;

/**
 * Answers a modal dialog for a test: once a dialog with the title shows a button with the text, it
 * hands the dialog to the test and presses the button.
 */
public final class ShownDialog {

    private ShownDialog() {
    }

    public static void answer(String title, String button, Consumer<JDialog> atShow) {
        Timer timer = new Timer(100, null);
        timer.addActionListener(e -> {
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog && w.isShowing() && title.equals(((JDialog) w).getTitle())) {
                    for (Component c : IJCSwingUtilities.getDescendants(((JDialog) w).getRootPane())) {
                        if (c instanceof AbstractButton && button.equals(((AbstractButton) c).getText())) {
                            timer.stop();
                            atShow.accept((JDialog) w);
                            ((AbstractButton) c).doClick();
                            return;
                        }
                    }
                }
            }
        });
        timer.start();
    }

    /** The texts of the labels, text components and buttons of the dialog. */
    public static List<String> texts(JDialog dialog) {
        List<String> texts = new ArrayList<>();
        for (Component c : IJCSwingUtilities.getDescendants(dialog.getRootPane())) {
            if (c instanceof JLabel) {
                texts.add(((JLabel) c).getText());
            } else if (c instanceof JTextComponent) {
                texts.add(((JTextComponent) c).getText());
            } else if (c instanceof AbstractButton) {
                texts.add(((AbstractButton) c).getText());
            }
        }
        return texts;
    }
}
