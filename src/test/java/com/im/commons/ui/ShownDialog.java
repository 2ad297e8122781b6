package com.im.commons.ui;

import java.awt.Component;
import java.awt.Robot;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

/**
 * Answers a modal dialog for a test: once a dialog with the title shows a button with the text, and
 * the window system has reported back everything done so far, its showing included, it hands the
 * dialog to the test and presses the button. Until that report is in, a move of the dialog can be
 * undone by it.
 */
public final class ShownDialog {

    private ShownDialog() {
    }

    public static void answer(String title, String button, Consumer<JDialog> atShow) {
        AbstractButton[] pressed = new AbstractButton[1];
        Thread answering = new Thread(() -> {
            try {
                while (pressed[0] == null) {
                    Thread.sleep(100);
                    SwingUtilities.invokeAndWait(() -> pressed[0] = find(title, button));
                }
                new Robot().waitForIdle();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            SwingUtilities.invokeLater(() -> {
                atShow.accept((JDialog) SwingUtilities.getWindowAncestor(pressed[0]));
                pressed[0].doClick();
            });
        });
        answering.setDaemon(true);
        answering.start();
    }

    /** The button with the text in a showing dialog with the title, or null. */
    private static AbstractButton find(String title, String button) {
        for (Window w : Window.getWindows()) {
            if (w instanceof JDialog && w.isShowing() && title.equals(((JDialog) w).getTitle())) {
                for (Component c : IJCSwingUtilities.getDescendants(((JDialog) w).getRootPane())) {
                    if (c instanceof AbstractButton && button.equals(((AbstractButton) c).getText())) {
                        return (AbstractButton) c;
                    }
                }
            }
        }
        return null;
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
