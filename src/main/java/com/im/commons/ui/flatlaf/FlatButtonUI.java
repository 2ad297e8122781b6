/*
 * Paints buttons with a vertical two-color gradient in place of a plain background fill, and gives
 * them a gray line border with horizontal padding. One shared instance serves every button. For
 * each paint of an opaque button, update picks the gradient colors from the button's state, fills
 * the whole button with them, then runs the normal paint for text and icon. A GradientButton with
 * colors set supplies its own pair. Any other button falls back to a white-to-light-gray default.
 */
package com.im.commons.ui.flatlaf;

import com.im.commons.Pair;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.border.Border;
import javax.swing.plaf.BorderUIResource;
import javax.swing.plaf.UIResource;
import javax.swing.plaf.basic.BasicButtonUI;

public class FlatButtonUI extends BasicButtonUI {
    private static final Color BUTTON_TOP = Color.WHITE;
    private static final Color BUTTON_BOTTOM = new Color(243, 243, 243);

    /**
     * The holder class is loaded only on the first getInstance call, so the shared instance is
     * created lazily and once.
     */
    private static class InstanceHolder {
        private static final FlatButtonUI INSTANCE = new FlatButtonUI();
    }

    public static FlatButtonUI getInstance() {
        return InstanceHolder.INSTANCE;
    }

    @Override
    protected void installDefaults(AbstractButton b) {
        super.installDefaults(b);
        Border oldBorder = b.getBorder();
        // Only a missing border or a look-and-feel border is replaced, so a border the application
        // set itself is kept. Wrapping in BorderUIResource lets a later look-and-feel change
        // replace it.
        if (oldBorder == null || oldBorder instanceof UIResource) {
            BorderUIResource border = new BorderUIResource(
                    BorderFactory.createCompoundBorder(
                            BorderFactory.createLineBorder(new Color(195, 195, 195)),
                            BorderFactory.createEmptyBorder(0, 10, 0, 10)
                    )
            );
            b.setBorder(border);
        }
    }

    @Override
    public void update(Graphics g, JComponent c) {
        // BasicButtonUI's update would fill an opaque button with its background color. Here the
        // gradient replaces that fill, and non-opaque or non-AbstractButton components keep the
        // default behavior.
        if (c.isOpaque() && (c instanceof AbstractButton)) {
            paintGradient(g, (AbstractButton) c);
        } else {
            super.update(g, c);
        }
    }

    private void paintGradient(Graphics g, AbstractButton button) {
        Pair<Color, Color> colors = getGradientColors(button);
        // The gradient paint is set on a copy, which is disposed, so the caller's Graphics keeps
        // its paint. The text and icon are then drawn on the original Graphics.
        Graphics2D g2 = (Graphics2D) g.create();
        g2.setPaint(new GradientPaint(
                new Point(0, 0),
                colors.first,
                new Point(0, button.getHeight()),
                colors.second
        ));

        g2.fillRect(0, 0, button.getWidth(), button.getHeight());
        g2.dispose();
        paint(g, button);
    }

    private static Pair<Color, Color> getGradientColors(AbstractButton button) {
        if (button instanceof GradientButton) {
            GradientButton grButton = (GradientButton) button;
            Pair<Color, Color> colors = grButton.getGradientColors();
            if (colors != null) {
                // Rollover is tested first, so a pressed button under the mouse takes this branch.
                // Each channel is scaled by 0.93, so a red of 200 becomes 186.
                if (button.getModel().isRollover()) {
                    double brightFactor = 0.93;
                    return Pair.of(
                            brightenBy(colors.first, brightFactor),
                            brightenBy(colors.second, brightFactor));
                } else if (button.getModel().isPressed() || button.getModel().isArmed()) {
                    // Swapping the endpoints flips the gradient, so the bottom color is on top
                    // while pressed or armed.
                    return Pair.of(colors.second, colors.first);
                } else {
                    return colors;
                }
            }
        }
        return Pair.of(BUTTON_TOP, BUTTON_BOTTOM);
    }

    private static Color brightenBy(Color original, double brightnessFactor) {
        int r = clipByte(original.getRed() * brightnessFactor);
        int g = clipByte(original.getGreen() * brightnessFactor);
        int b = clipByte(original.getBlue() * brightnessFactor);
        return new Color(r, g, b, original.getAlpha());
    }

    private static int clipByte(double orig) {
        // Clamps to 0..255 and truncates the fraction, e.g. 255 * 0.93 = 237.15 gives 237.
        return (int) Math.max(0, Math.min(orig, 255));
    }
}
