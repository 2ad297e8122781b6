package com.im.commons.ui.beans;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * A {@link DocumentListener} that routes inserts, removals and attribute changes to {@link #change(DocumentEvent)}.
 */
public abstract class DocumentAdapter implements DocumentListener {

    /**
     * Called for every change of the document.
     *
     * @param e the document event
     */
    public abstract void change(DocumentEvent e);

    @Override
    public void insertUpdate(DocumentEvent e) {
        change(e);
    }

    @Override
    public void removeUpdate(DocumentEvent e) {
        change(e);
    }

    @Override
    public void changedUpdate(DocumentEvent e) {
        change(e);
    }
}
