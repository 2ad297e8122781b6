/*
 * Paints a value of a given class through its JavaBeans property editor and can open that editor's
 * custom editor in a modal OK/Cancel dialog. The panel keeps the displayed value itself; a value
 * confirmed in the dialog is only returned, and the panel shows it only after setValueToDisplay is
 * called with it.
 */
package com.im.commons.ui;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.beans.PropertyEditor;
import java.beans.PropertyEditorManager;

import javax.swing.JPanel;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;

/**
 * This panel shows a property and lets you modify it.
 * It uses the beans property editor.
 */
public class PropertyDisplayPanel<T> extends JPanel {

	private final Class<T> clazz;
	private final PropertyEditor editor;
	private T value;

	public PropertyDisplayPanel(Class<T> clazz) {
		this.clazz = clazz;
		// Null when no editor is registered for the class; the panel then paints nothing beyond
		// the plain panel.
		editor = PropertyEditorManager.findEditor(clazz);

		setValueToDisplay(null);
	}

	public T openCustomEditor(String dialogTitle) {
		// The dialog works on the editor from this lookup, set to the current value, not on the
		// field used for painting.
		PropertyEditor dialogEditor = PropertyEditorManager.findEditor(clazz);
		if (dialogEditor == null) {
			return null;
		}
		dialogEditor.setValue(value);
		Component comp = dialogEditor.getCustomEditor();
		if (comp != null) {
			DialogDescriptor dd = new DialogDescriptor(comp, dialogTitle, true,
					DialogDescriptor.OK_CANCEL_OPTION, null, null);
			Object ret = DialogDisplayer.getDefault().notify(dd);
			if (ret == DialogDescriptor.OK_OPTION) {
				// Unchecked cast: the editor's value is taken to be of type T.
				return (T) dialogEditor.getValue();
			}
		}
		// Returns null when there is no (custom) editor or the dialog isn't confirmed with OK.
		return null;
	}

	public static <T> T openCustomEditor(Class<T> clazz, T value, String dialogTitle) {
		PropertyDisplayPanel<T> panel = new PropertyDisplayPanel<>(clazz);
		panel.setValueToDisplay(value);
		return panel.openCustomEditor(dialogTitle);
	}

	public final void setValueToDisplay(T value) {
		this.value = value;
		// A null value is stored but not passed to the editor, and paint skips null, so the panel
		// then shows no value.
		if (value != null && editor != null) {
			editor.setValue(value);
		}
		repaint();
	}

	@Override
	public void paint(Graphics g) {
		super.paint(g);

		if (value != null && editor != null && editor.isPaintable()) {
			Rectangle r = getBounds();
			// getBounds is in the parent's coordinates; moving the copy to (8, 0) makes it local
			// to this panel while keeping its width and height.
			r.setLocation(8, 0);                // indent from the left edge
			editor.paintValue(g, r);
		}
	}

}
