package com.im.commons.ui.impl;

import java.beans.Customizer;

import javax.swing.JPanel;

/**
 * The customizer of a bean that has no customizer of its own. It shows nothing and edits nothing.
 */
public final class EmptyCustomizer extends JPanel implements Customizer {

    @Override
    public void setObject(Object bean) {
        // nothing to edit
    }
}
