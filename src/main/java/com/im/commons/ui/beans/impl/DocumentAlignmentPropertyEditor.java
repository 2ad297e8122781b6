package com.im.commons.ui.beans.impl;

import com.im.commons.ui.beans.StringToIntPropertyEditor;

import javax.swing.text.StyleConstants;

import org.openide.util.NbBundle;

/**
 * The labels and the StyleConstants alignments are listed in matching order, left through
 * justified; keep both arrays the same length when adding an entry.
 */
public class DocumentAlignmentPropertyEditor extends StringToIntPropertyEditor {

    public DocumentAlignmentPropertyEditor() {
        super(new String[]{
            NbBundle.getMessage(DocumentAlignmentPropertyEditor.class, "LBL_docalign_left"), //NOI18N
            NbBundle.getMessage(DocumentAlignmentPropertyEditor.class, "LBL_docalign_center"), //NOI18N
            NbBundle.getMessage(DocumentAlignmentPropertyEditor.class, "LBL_docalign_right"), //NOI18N
            NbBundle.getMessage(DocumentAlignmentPropertyEditor.class, "LBL_docalign_justified") //NOI18N
        },
        new int[]{
            StyleConstants.ALIGN_LEFT,
            StyleConstants.ALIGN_CENTER,
            StyleConstants.ALIGN_RIGHT,
            StyleConstants.ALIGN_JUSTIFIED
        }
        );
    }
}
