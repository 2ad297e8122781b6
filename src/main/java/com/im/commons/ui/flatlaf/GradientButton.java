/*
 * Holds an optional top-then-bottom color pair that FlatButtonUI reads when painting. Null selects
 * its default gradient.
 */
package com.im.commons.ui.flatlaf;

import com.im.commons.Pair;

import java.awt.Color;

import javax.swing.JButton;

public class GradientButton extends JButton {
    private Pair<Color, Color> gradientColors;

    public void setGradientColors(Pair<Color, Color> gradientColors) {
        this.gradientColors = gradientColors;
    }

    public Pair<Color, Color> getGradientColors() {
        return gradientColors;
    }
}
