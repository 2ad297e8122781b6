/*
 * Stand-in for the widget base class of the forms API, which no package registry serves. It holds
 * only the default font that com.im.commons.ui.Fonts uses.
 */
package com.chemaxon.ijc.form.api;

public abstract class AbstractWidget {

    public static Font getDefaultFont() {
        return new Font("Dialog", Font.Style.PLAIN, 12);
    }
}
