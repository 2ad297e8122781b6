/*
 * Supplies a property editor for horizontal alignment that pairs five localized labels with the
 * matching SwingConstants values, passing them to the superclass as two arrays in the same order.
 */
package com.im.commons.ui.beans.impl;

import com.im.commons.ui.beans.StringToIntPropertyEditor;

import javax.swing.SwingConstants;

import org.openide.util.NbBundle;

public class HorizontalAlignmentPropertyEditor extends StringToIntPropertyEditor {

    public HorizontalAlignmentPropertyEditor() {
        super(new String[] {
            NbBundle.getMessage(HorizontalAlignmentPropertyEditor.class, "LBL_horalign_left"), 
            NbBundle.getMessage(HorizontalAlignmentPropertyEditor.class, "LBL_horalign_center"),
            NbBundle.getMessage(HorizontalAlignmentPropertyEditor.class, "LBL_horalign_right"),
            NbBundle.getMessage(HorizontalAlignmentPropertyEditor.class, "LBL_horalign_leading"), 
            NbBundle.getMessage(HorizontalAlignmentPropertyEditor.class, "LBL_horalign_trailing")
        },
        new int[] {
            SwingConstants.LEFT,
            SwingConstants.CENTER,
            SwingConstants.RIGHT,
            SwingConstants.LEADING      ,
            SwingConstants.TRAILING
            
        }
        );
    }
}
