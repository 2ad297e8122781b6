/*
 * Converts fonts between the forms model font type and java.awt.Font by mapping the four model
 * style values to and from the AWT BOLD and ITALIC bit flags. Each conversion falls back to the
 * widget default font when given null, and asString renders an AWT font as readable text.
 */
package com.im.commons.ui;

import com.chemaxon.ijc.form.api.AbstractWidget;

import java.awt.Font;

/**
 * Provides methods for converting JC Font to Java Font and vice-versa.
 */
public final class Fonts {

	private Fonts() {
	}

	public static Font getDefaultFont() {
		com.chemaxon.ijc.form.api.Font defaultFont = AbstractWidget.getDefaultFont();

		// The default form font goes through the same style mapping as toAwtFont, so a BOLD_ITALIC
		// default becomes Font.BOLD | Font.ITALIC, which is 3.
		return new Font(defaultFont.getName(), toAwtFontStyle(defaultFont), defaultFont.getSize());
	}

	public static Font toAwtFont(com.chemaxon.ijc.form.api.Font font) {
		return font != null ? new Font(font.getName(), toAwtFontStyle(font), font.getSize())
				: getDefaultFont();
	}

	public static com.chemaxon.ijc.form.api.Font toFormsModelFont(Font font) {
		return font != null ? new com.chemaxon.ijc.form.api.Font(font.getName(), toFormsModelFontStyle(font),
				font.getSize()) : AbstractWidget.getDefaultFont();
	}

	/**
	 * Null gives an empty string; otherwise name, size and style name are joined by spaces, e.g. a
	 * bold 12-point "Dialog" font gives "Dialog 12 Bold".
	 */
	public static String asString(Font font) {
		if (font == null) {
			return "";
		}
		return font.getName() + " " + font.getSize() + " " + getStyleName(font.getStyle());
	}

	private static String getStyleName(int style) {
		// Each bit is tested separately, so style 3 (BOLD | ITALIC) reads "Bold Italic" and style
		// 2 reads "Italic"; any other bits are ignored.
		if ((style & Font.BOLD) > 0) {
			if ((style & Font.ITALIC) > 0) {
				return "Bold Italic";
			} else {
				return "Bold";
			}
		} else if ((style & Font.ITALIC) > 0) {
			return "Italic";
		} else {
			return "Plain";
		}
	}

	private static com.chemaxon.ijc.form.api.Font.Style toFormsModelFontStyle(Font awtFont) {
		if (awtFont.isBold()) {
			if (awtFont.isItalic()) {
				return com.chemaxon.ijc.form.api.Font.Style.BOLD_ITALIC;
			} else {
				return com.chemaxon.ijc.form.api.Font.Style.BOLD;
			}
		} else if (awtFont.isItalic()) {
			return com.chemaxon.ijc.form.api.Font.Style.ITALIC;
		} else {
			return com.chemaxon.ijc.form.api.Font.Style.PLAIN;
		}
	}

	private static int toAwtFontStyle(com.chemaxon.ijc.form.api.Font font) {
		switch (font.getStyle()) {
			case BOLD:
				return Font.BOLD;
			case BOLD_ITALIC:
				return Font.BOLD | Font.ITALIC;
			case ITALIC:
				return Font.ITALIC;
			case PLAIN:
			// PLAIN and any style not listed above both map to Font.PLAIN, which is 0.
			default:
				return Font.PLAIN;
		}
	}
}
