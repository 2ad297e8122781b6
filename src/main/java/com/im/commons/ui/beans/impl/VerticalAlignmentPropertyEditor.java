/*
 * Supplies a property editor for vertical alignment that pairs localized top, center and bottom
 * labels with the SwingConstants values in the same order.
 */
package com.im.commons.ui.beans.impl;

import com.im.commons.ui.beans.StringToIntPropertyEditor;

import javax.swing.SwingConstants;

import org.openide.util.NbBundle;

public class VerticalAlignmentPropertyEditor extends StringToIntPropertyEditor {

    public VerticalAlignmentPropertyEditor() {
        super(new String[]{
            NbBundle.getMessage(VerticalAlignmentPropertyEditor.class, "LBL_vertalign_top"), //NOI18N
            NbBundle.getMessage(VerticalAlignmentPropertyEditor.class, "LBL_vertalign_center"), //NOI18N
            NbBundle.getMessage(VerticalAlignmentPropertyEditor.class, "LBL_vertalign_bottom") //NOI18N
        },
                new int[]{SwingConstants.TOP,
                    SwingConstants.CENTER,
                    SwingConstants.BOTTOM,}
        );
    }
}
