/*
 * Translates between two parallel arrays, where the text at an index stands for the int at the
 * same index, so both arrays need the same order and length.
 */
package com.im.commons.ui.beans;

import java.beans.PropertyEditorSupport;
import java.util.Arrays;

/**
 * Shows the text values passed as constructor paramters as possible choices.
 * Returs the associated int value for the selected text value.
 *
 */
public class StringToIntPropertyEditor extends PropertyEditorSupport {
    
    private final String[] textValues;
    private final int[] intValues;
    
    
    public StringToIntPropertyEditor( String[] textValues, int[] intValues ) {
        this.textValues = textValues;
        this.intValues = intValues;
    }

    @Override
    public String[] getTags() {
        return Arrays.copyOf( textValues, textValues.length );
    }

    @Override
    public void setAsText( String s ) {
        // Text with no match leaves the value unchanged; a repeated text takes the int of its last
        // occurrence.
        for( int i = 0; i < this.textValues.length; i++ ) {
            if( this.textValues[i].equals( s ) ) {
                this.setValue( intValues[i] );
            }
        }
    }

    @Override
    public String getAsText() {
        Object value = getValue();
        if( value != null ) {
            int intValue = ((Integer) value).intValue();
            for( int i = 0; i < this.intValues.length; i++ ) {
                if( this.intValues[i] == intValue ) {
                    return textValues[i];
                }
            }
        }
        // Shown when no value is set or the value has no entry in intValues.
        return "??"; // NOI18N
    }
}
