package com.im.commons.ui;

import com.google.common.base.MoreObjects;
import com.google.common.base.Preconditions;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.RunnableFuture;
import java.util.function.Supplier;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JComponent;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;

public final class UIUtilities {

    private static final Logger LOGGER = Logger.getLogger(UIUtilities.class.getName());

    private UIUtilities()
    {
    }

    /**
     * Throws IllegalStateException when called off the EDT, before any Swing state is touched;
     * decorateTextPaneAsHyperlink relies on it.
     */
    public static void checkEDT()
    {
        Preconditions.checkState(EventQueue.isDispatchThread(),
                "Supposed to be called from EDT");
    }

    public static void checkNotEDT()
    {
        Preconditions.checkState(!EventQueue.isDispatchThread(), "Supposed to be called from non-EDT");
    }

    /**
     * Calls a callable on Swing's AWT thread. If the current thread is the AWT
     * thread it's called directly.
     *
     * @param <T>
     * @param call
     * @return
     * @throws java.lang.Exception
     */
    public static <T> T invokeAndWaitCheckAwt(Callable<T> call) throws Exception
    {
        // SwingUtilities.invokeAndWait throws an Error when called from the EDT itself, so here
        // the callable runs inline. Its exceptions then propagate unwrapped, while off the EDT
        // they arrive wrapped in ExecutionException.
        if (SwingUtilities.isEventDispatchThread()) {
            return call.call();
        } else {
            return invokeAndWait(call);
        }
    }

    /**
     * Calls a callable on the AWT Thread and waits for its completion returning
     * the result.
     *
     * @param <T>
     * @param call
     * @return
     * @throws InterruptedException
     * @throws InvocationTargetException
     * @throws ExecutionException
     */
    public static <T> T invokeAndWait(Callable<T> call) throws InterruptedException,
            InvocationTargetException, ExecutionException
    {
        // The FutureTask lets the Runnable that invokeAndWait needs carry a result: it stores the
        // return value or the thrown exception. Because the task has already run, get does not
        // block; it returns the value or rethrows the exception as ExecutionException.
        RunnableFuture<T> rf = new FutureTask<>(call);
        SwingUtilities.invokeAndWait(rf);
        return rf.get();
    }

    public static void invokeInAwtOrLater(Runnable runnable)
    {
        // On the EDT the runnable finishes before this returns; elsewhere it is only queued, so
        // callers must not assume it has run.
        if (SwingUtilities.isEventDispatchThread()) {
            runnable.run();
        } else {
            SwingUtilities.invokeLater(runnable);
        }
    }

    public static Double getDoubleOrNull(JTextComponent field)
    {
        return toDoubleOrNull(field.getText());
    }

    /**
     * Whitespace is trimmed and Java literal forms such as "1e3" are accepted; " 4.5 " gives 4.5
     * and "abc" gives null. The text "NaN" parses to NaN and is turned into null, while "Infinity"
     * is returned as is.
     */
    public static Double toDoubleOrNull(String val)
    {
        if (val == null) { // guard to avoid NPE
            return null;
        }
        try {
            Double dVal = Double.valueOf(val.trim());
            return dVal.isNaN() ? null : dVal;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * def is used when the text is not an integer. firstNonNull throws NullPointerException if
     * both are null, so def must not be null.
     */
    public static int getIntegerOrDefault(JTextComponent field, Integer def)
    {
        return MoreObjects.firstNonNull(getIntegerOrNull(field), def);
    }

    public static Integer getIntegerOrNull(JTextComponent field)
    {
        return toIntegerOrNull(field.getText());
    }

    /**
     * Only whole numbers in int range parse: "3.0" and "3000000000" both give null.
     */
    public static Integer toIntegerOrNull(String val)
    {
        if (val == null) { // guard to avoid NPE
            return null;
        }
        try {
            return Integer.valueOf(val.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public static boolean isEmptyOrValidInteger(JTextComponent textField)
    {
        String text = textField.getText().trim();
        if (text.isEmpty()) return true;
        try {
            Integer.parseInt(text);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Blank text passes here but fails isValidNumber, which also rejects "NaN".
     */
    public static boolean isEmptyOrValidNumber(JTextComponent textField)
    {
        String text = textField.getText().trim();
        if (text.isEmpty()) return true;
        return isValidNumber(textField);
    }

    public static boolean isValidNumber(JTextComponent textField)
    {
        return toDoubleOrNull(textField.getText()) != null;
    }

    public static boolean isValidPositiveNumber(JTextComponent textField)
    {
        Double d = toDoubleOrNull(textField.getText());
        return d != null && d > 0;
    }

    public static boolean isValidPositiveInteger(JTextComponent textField)
    {
        Integer i = toIntegerOrNull(textField.getText());
        return i != null && i > 0;
    }

    public static boolean hasCtrlModifier(MouseEvent e)
    {
        // getModifiers reports the old masks, CTRL_MASK and SHIFT_MASK. Alt and Meta are read from
        // getModifiersEx, since the old ALT_MASK 8 and META_MASK 4 are also BUTTON2_MASK and
        // BUTTON3_MASK, the middle and the right mouse button.
        return (e.getModifiers() & InputEvent.CTRL_MASK) == InputEvent.CTRL_MASK;
    }

    public static boolean hasAltModifier(MouseEvent e)
    {
        return (e.getModifiersEx() & InputEvent.ALT_DOWN_MASK) != 0;
    }

    public static boolean hasShiftModifier(MouseEvent e)
    {
        return (e.getModifiers() & InputEvent.SHIFT_MASK) == InputEvent.SHIFT_MASK;
    }

    public static boolean hasMetaModifier(MouseEvent e)
    {
        return (e.getModifiersEx() & InputEvent.META_DOWN_MASK) != 0;
    }

    public static void setEnabled(boolean enabled, JComponent... components)
    {
        for (JComponent comp : components) {
            comp.setEnabled(enabled);
        }
    }

    public static void setVisible(boolean visible, JComponent... components)
    {
        for (JComponent comp : components) {
            comp.setVisible(visible);
        }
    }

    /**
     * Returns true as soon as the bounds overlap any screen's default-configuration bounds, so a
     * partly visible component counts. With no screen devices the result is false.
     */
    public static boolean isVisibleOnScreen(Component component)
    {
        Rectangle bounds = component.getBounds();
        GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
        for (GraphicsDevice gd : ge.getScreenDevices()) {
            if (gd.getDefaultConfiguration().getBounds().intersects(bounds)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Centers a dialog within main window of the NetBeans platform application.
     *
     * @param dialog
     */
    public static void centerDialog(Dialog dialog)
    {
        // Centers on the main window, not the screen, and the dialog must already have its size.
        // Example: a window at (100, 50) sized 800x600 and a 200x100 dialog give x = 100 + 600/2 =
        // 400 and y = 50 + 500/2 = 300.
        Frame mainWindow = WindowManager.getDefault().getMainWindow();
        Point location = mainWindow.getLocation();

        int x = (int) (location.getX() + (mainWindow.getWidth() - dialog.getWidth()) / 2d);
        int y = (int) (location.getY() + (mainWindow.getHeight() - dialog.getHeight()) / 2d);

        dialog.setLocation(x, y);
    }

    /**
     * Only the first "#" is dropped and the rest is parsed as base-16 RGB, so "#FF8800" gives an
     * opaque color with red 255, green 136 and blue 0. Text that is not hex throws
     * NumberFormatException.
     */
    public static Color colorFromHex(String color)
    {
        return new Color(Integer.parseInt(color.replaceFirst("#", ""), 16));
    }

    /**
     * First blends a and b channel by channel, where balance 0 yields a and 1 yields b. If the
     * blend's contrast ratio to b is 1.3 or less, it is pushed toward white or black, whichever
     * contrasts more with it.
     */
    public static Color mixColors(Color a, Color b, float balance)
    {
        final double wantedDiff = 1.3;

        Color m = new Color(balCol(a.getRed(), b.getRed(), balance),
                        balCol(a.getGreen(), b.getGreen(), balance),
                        balCol(a.getBlue(), b.getBlue(), balance), 255);

        double lumDiff = luminosityContrast(m, b);
        if (lumDiff <= wantedDiff) {
            Color toGo = luminosityContrast(Color.WHITE, m) > luminosityContrast(Color.BLACK,
                            m) ? Color.WHITE : Color.BLACK;
            float bal = 0.9f;
            // Each pass keeps bal of the current color and moves the rest toward toGo. Because bal
            // falls by 0.05 per pass, the steps grow and the loop ends even if the ratio is never
            // reached.
            while (luminosityContrast(m, b) <= wantedDiff && bal > 0) {
                m = new Color(balCol(toGo.getRed(), m.getRed(), bal),
                                balCol(toGo.getGreen(), m.getGreen(), bal),
                                balCol(toGo.getBlue(), m.getBlue(), bal), 255);
                bal -= 0.05;
            }
        }

        return m;
    }

    /**
     * Brighter luminosity plus 0.05 over darker plus 0.05: equal colors give 1, and white against
     * black gives 1.05 / 0.05 = 21.
     */
    private static double luminosityContrast(Color a, Color b)
    {
        double lumA = luminosity(a);
        double lumB = luminosity(b);

        return lumA > lumB ? (lumA + 0.05) / (lumB + 0.05) : (lumB + 0.05) / (lumA + 0.05);
    }

    private static double luminosity(Color c)
    {
        return 0.2126 * lcHelper(c.getRed()) + 0.7152 * lcHelper(c.getGreen()) + 0.0722
                        * lcHelper(c.getBlue());
    }

    /**
     * Scales 0..255 to 0..1 and raises it to the power 2.2, so mid-grey 128 gives about 0.22.
     */
    private static double lcHelper(int colorComp)
    {
        return Math.pow(colorComp * 1d / 255, 2.2);
    }

    /**
     * Linear interpolation truncated toward zero; balance 0.5 between 0 and 255 gives 127.
     */
    private static int balCol(int a, int b, float balance)
    {
        return (int) (a + (b - a) * balance);
    }

    /**
     * Reflection keeps this class loadable on JVMs without com.sun.awt.AWTUtilities. Each caught
     * failure is logged at FINEST and leaves the window unchanged.
     */
    public static void tryToSetOpacity(Window window, float opacity)
    {
        try {
            Class<?> c = Class.forName("com.sun.awt.AWTUtilities");
            Method m = c.getMethod("setWindowOpacity", Window.class, float.class);
            m.invoke(null, window, opacity);
        } catch (NoSuchMethodException ex) {
            logNonSupportedTransluency(ex);
        } catch (SecurityException ex) {
            logNonSupportedTransluency(ex);
        } catch (ClassNotFoundException ex) {
            logNonSupportedTransluency(ex);
        } catch (IllegalAccessException ex) {
            logNonSupportedTransluency(ex);
        } catch (IllegalArgumentException ex) {
            logNonSupportedTransluency(ex);
        } catch (InvocationTargetException ex) {
            logNonSupportedTransluency(ex);
        }
    }

    private static void logNonSupportedTransluency(Exception ex)
    {
        // do not report exception at runtime
        LOGGER.log(Level.FINEST, "Transluency is not supported by the JVM", ex);
    }

    /**
     * Turns pasted text into one comma-separated line. Tabs, newlines, vertical tabs, form feeds
     * and carriage returns become commas, and spaces before a comma run are removed when at least
     * one space follows it. Repeated commas then collapse, and one leading and one trailing comma
     * are dropped. Example: "a\n\nb\n" becomes "a,,b,", then "a,b,", then "a,b".
     */
    public static String convertForPaste(String input)
    {
        input = input.replaceAll("\t|\n|\\x0B|\f|\r", ",").replaceAll(" *,+ +", ",").replaceAll(
                        ",,+", ",");
        input = !input.isEmpty() && input.charAt(0) == ',' ? input.substring(1) : input;
        // Returns early on input that was only separators, because the trailing check below reads
        // the last character.
        if (input.length() == 0) return input;

        int lastCharPos = input.length() - 1;
        input = input.charAt(lastCharPos) == ',' ? input.substring(0, lastCharPos) : input;
        return input.trim();
    }

    /**
     * Similar to {@link WindowManager#findTopComponent(java.lang.String)} but
     * checks the type of the found component and falls back to the supplied
     * default instance.
     *
     * @param <T>
     * @param component
     * @param componentId
     * @param defaultInstanceSupplier
     * @return
     */
    public static <T extends TopComponent> T findTopComponent(Class<T> component,
                    String componentId, Supplier<T> defaultInstanceSupplier)
    {
        try {
            // The lookup runs on the EDT, and callers on other threads wait for it there. No lock
            // is held meanwhile, so a call from the EDT is never kept waiting by one of them.
            TopComponent win = invokeAndWaitCheckAwt(() -> WindowManager.getDefault()
                            .findTopComponent(componentId));
            // A missing ID and a component of another type are both logged at WARNING under the
            // requested class's logger name and answered with the supplier's instance.
            if (win == null) {
                Logger.getLogger(component.getName()).log(
                                Level.WARNING,
                                "Cannot find {0} component. It will not be located properly in the window system.",
                                componentId);
                return defaultInstanceSupplier.get();
            }
            if (!component.isInstance(win)) {
                Logger.getLogger(component.getName()).log(
                                Level.WARNING,
                                "Unexpected component found with the ''" + componentId
                                                + "'' ID. {0}", win);
                return defaultInstanceSupplier.get();
            }
            return component.cast(win);
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Decorates text inside a JTextPane as a hyperlink
     *
     * @param textPane
     * @param inactiveColor
     * @param asActive
     * @return original color if it differs from blue otherwise null
     */
    public static Color decorateTextPaneAsHyperlink(JTextPane textPane, Color inactiveColor,
                    boolean asActive)
    {
	// Activating sets blue underlined text, and deactivating sets inactiveColor without underline.
	// The previous foreground is returned only when activating, so a caller can keep it and pass
	// it back as inactiveColor later.
	UIUtilities.checkEDT();
        Color hyperlinkColor = Color.BLUE;
        Color originalColor = null;
        
        final Color colorToSet;
        if (asActive) {
            Color currentColor = textPane.getForeground();
            if (!hyperlinkColor.equals(currentColor)) originalColor = currentColor;

            colorToSet = hyperlinkColor;
        } else {
            colorToSet = inactiveColor;
        }

        // The pane's input attributes are changed directly, so text typed afterwards takes the new
        // style too. With replace false, setCharacterAttributes merges them into the existing text
        // and keeps its other styles.
        MutableAttributeSet attrs = textPane.getInputAttributes();
        StyleConstants.setForeground(attrs, colorToSet);
        StyleConstants.setUnderline(attrs, asActive);

        StyledDocument doc = textPane.getStyledDocument();
        doc.setCharacterAttributes(0, doc.getLength() + 1, attrs, false);
        
        return originalColor;
    }

}
