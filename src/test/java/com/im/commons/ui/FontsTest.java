/*
 * Checks that Fonts converts an AWT font to the forms model font and back without losing name,
 * size or combined style. It also checks that a font is formatted as "name size style" and that a
 * null model font maps to the default font.
 */
package com.im.commons.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Font;

import org.junit.jupiter.api.Test;

class FontsTest {

    @Test
    void convertsBothWaysKeepingNameSizeAndStyle() {
        Font awt = new Font("Serif", Font.BOLD | Font.ITALIC, 14);
        com.chemaxon.ijc.form.api.Font model = Fonts.toFormsModelFont(awt);
        assertEquals("Serif", model.getName());
        assertEquals(14, model.getSize());
        assertEquals(com.chemaxon.ijc.form.api.Font.Style.BOLD_ITALIC, model.getStyle());
        assertEquals(awt, Fonts.toAwtFont(model));
        assertEquals("Serif 14 Bold Italic", Fonts.asString(awt));
        assertEquals(Fonts.getDefaultFont(), Fonts.toAwtFont(null));
        assertEquals("Italic", Fonts.asString(Fonts.toAwtFont(Fonts.toFormsModelFont(awt.deriveFont(Font.ITALIC)))).split(" ")[2]);
    }
}
