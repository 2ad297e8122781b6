package com.im.commons.ui.beans.impl;

import com.im.commons.ui.beans.StringToIntPropertyEditor;

import org.openide.util.NbBundle;

/**
 * The labels and the values 0 to 3 are listed in matching order, left through justified; keep both
 * arrays the same length when adding an entry.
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
            0,
            1,
            2,
            3
        }
        );
    }
}
