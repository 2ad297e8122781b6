/*
 * Stand-in for the font of the forms API, which no package registry serves. It holds only what
 * com.im.commons.ui.Fonts uses.
 */
package com.chemaxon.ijc.form.api;

public final class Font {

    public enum Style {
        PLAIN, BOLD, ITALIC, BOLD_ITALIC
    }

    private final String name;
    private final Style style;
    private final int size;

    public Font(String name, Style style, int size) {
        this.name = name;
        this.style = style;
        this.size = size;
    }

    public String getName() {
        return name;
    }

    public Style getStyle() {
        return style;
    }

    public int getSize() {
        return size;
    }
}
