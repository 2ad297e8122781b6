/*
 * Checks that FlatButtonUI paints a GradientButton's two colours from top to bottom, swaps them
 * while the button is pressed, darkens them on rollover, and keeps a border the caller set on a
 * plain button. Each case paints offscreen through one helper and compares the pixels sampled near
 * the top and bottom edges.
 */
package com.im.commons.ui.flatlaf;

import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.im.commons.Pair;

import java.awt.Color;
import java.awt.image.BufferedImage;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.border.Border;
import javax.swing.plaf.BorderUIResource;

import org.junit.jupiter.api.Test;

class FlatButtonUITest {

    /** The colours of the button's top and bottom rows, inside its border. */
    private record Ends(Color top, Color bottom) {
    }

    /**
     * The size is set before painting because update draws at the component's current size, and an
     * unsized button would leave the image black.
     */
    private static Ends paint(JButton button) {
        BufferedImage image = new BufferedImage(80, 40, BufferedImage.TYPE_INT_RGB);
        button.setSize(80, 40);
        button.update(image.getGraphics());
        return new Ends(new Color(image.getRGB(3, 1)), new Color(image.getRGB(3, 38)));
    }

    @Test
    void gradientIsPaintedSwappedWhenPressedAndDarkerOnRollover() {
        GradientButton button = new GradientButton();
        button.setUI(FlatButtonUI.getInstance());
        // Installing the UI gives a button with no caller-set border a UI-resource border, unlike
        // the plain button below.
        assertInstanceOf(BorderUIResource.class, button.getBorder());
        button.setGradientColors(Pair.of(new Color(200, 0, 0), new Color(0, 0, 200)));

        Ends normal = paint(button);
        assertTrue(normal.top().getRed() > 180 && normal.bottom().getBlue() > 180, normal.toString());

        // Swing button UIs normally show the pressed look only when the model is both armed and
        // pressed, so both flags are set.
        button.getModel().setArmed(true);
        button.getModel().setPressed(true);
        Ends pressed = paint(button);
        assertTrue(pressed.top().getBlue() > 180 && pressed.bottom().getRed() > 180, pressed.toString());

        // Pressed stays set, so this checks that rollover darkens the painted colours, here by
        // more than 8 in red at the top.
        button.getModel().setRollover(true);
        Ends rollover = paint(button);
        assertTrue(rollover.top().getRed() < normal.top().getRed() - 8, rollover.toString());

        JButton plain = new JButton();
        Border own = BorderFactory.createEmptyBorder(1, 1, 1, 1);
        plain.setBorder(own);
        plain.setUI(FlatButtonUI.getInstance());
        assertSame(own, plain.getBorder());
        Ends defaults = paint(plain);
        // With no gradient colours, the default fill is near white at the top and darker at the
        // bottom.
        assertTrue(defaults.top().getRed() > 250 && defaults.bottom().getRed() < 248, defaults.toString());
    }
}
