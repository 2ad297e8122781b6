/*
 * Checks AbstractUIComponentBeanInfo and the alignment property editors through the sample Widget
 * bean from Beans. The first test reads WidgetBeanInfo's descriptors and expects localized display
 * names and descriptions, editor classes, defaults and the common-widget flag. The second drives
 * each alignment editor between its tag strings and int values. The third shows that one
 * descriptor that cannot be built empties the whole result, and it checks the static descriptor
 * factories on their own.
 */
package com.im.commons.ui.beans;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.im.commons.ui.Fonts;
import com.im.commons.ui.beans.impl.DocumentAlignmentPropertyEditor;
import com.im.commons.ui.beans.impl.HorizontalAlignmentPropertyEditor;
import com.im.commons.ui.beans.impl.VerticalAlignmentPropertyEditor;
import com.im.commons.ui.beans.sample.Beans;

import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.util.HashMap;
import java.util.Map;

import javax.swing.SwingConstants;

import org.junit.jupiter.api.Test;

class BeanInfoTest {

    @Test
    void widgetBeanInfoGivesLocalizedDescriptorsWithEditorsAndDefaults() {
        Beans.WidgetBeanInfo info = new Beans.WidgetBeanInfo();
        // Descriptors are looked up by name, so the assertions do not depend on the order in which
        // WidgetBeanInfo adds them.
        Map<String, PropertyDescriptor> byName = new HashMap<>();
        for (PropertyDescriptor pd : info.getPropertyDescriptors()) {
            byName.put(pd.getName(), pd);
        }
        assertEquals("Widget", info.getBeanDescriptor().getDisplayName());

        PropertyDescriptor font = byName.get("font");
        assertEquals("Font", font.getDisplayName());
        assertEquals("The font of the text", font.getShortDescription());
        // The font default is stored under BeanUtils.DEFAULT_NODE_PROPERTY_VALUE and the font is
        // flagged as a common widget property.
        assertEquals(Fonts.getDefaultFont(), font.getValue(BeanUtils.DEFAULT_NODE_PROPERTY_VALUE));
        assertEquals(Boolean.TRUE, font.getValue(AbstractUIComponentBeanInfo.ATTRIBUTE_IS_COMMON_WIDGET_PROPERTY));

        PropertyDescriptor horizontal = byName.get("horizontalAlignment");
        assertEquals("Horizontal Alignment", horizontal.getDisplayName());
        assertEquals(HorizontalAlignmentPropertyEditor.class, horizontal.getPropertyEditorClass());
        // This default is read from the plain "defaultValue" attribute, not from
        // DEFAULT_NODE_PROPERTY_VALUE as for the font.
        assertEquals(SwingConstants.RIGHT, horizontal.getValue("defaultValue"));
        assertEquals(VerticalAlignmentPropertyEditor.class, byName.get("verticalAlignment").getPropertyEditorClass());
        assertEquals("Document Alignment", byName.get("documentAlignment").getDisplayName());
        assertEquals("Foreground", byName.get("foreground").getDisplayName());

        PropertyDescriptor maxValue = byName.get("maxValue");
        assertEquals("Max Value", maxValue.getDisplayName());
        assertEquals("The largest value allowed", maxValue.getShortDescription());
    }

    @Test
    void alignmentEditorsConvertBetweenTheirTagsAndInts() {
        HorizontalAlignmentPropertyEditor horizontal = new HorizontalAlignmentPropertyEditor();
        assertArrayEquals(new String[]{"Left", "Center", "Right", "Leading", "Trailing"}, horizontal.getTags());
        horizontal.setAsText("Trailing");
        assertEquals(SwingConstants.TRAILING, horizontal.getValue());
        // No exception is expected for text outside the tags, and the value set by the previous
        // call remains.
        horizontal.setAsText("Upwards");
        assertEquals(SwingConstants.TRAILING, horizontal.getValue(), "unknown text leaves the value");
        horizontal.setValue(SwingConstants.CENTER);
        assertEquals("Center", horizontal.getAsText());
        // An int that matches no tag is accepted by setValue and reads back as the placeholder
        // "??".
        horizontal.setValue(99);
        assertEquals("??", horizontal.getAsText());

        VerticalAlignmentPropertyEditor vertical = new VerticalAlignmentPropertyEditor();
        assertArrayEquals(new String[]{"Top", "Center", "Bottom"}, vertical.getTags());
        vertical.setValue(SwingConstants.BOTTOM);
        assertEquals("Bottom", vertical.getAsText());

        DocumentAlignmentPropertyEditor document = new DocumentAlignmentPropertyEditor();
        assertArrayEquals(new String[]{"Left", "Center", "Right", "Justified"}, document.getTags());
        // The expected 3 matches Justified's position in the tag array above, counting from zero.
        document.setAsText("Justified");
        assertEquals(3, document.getValue());
    }

    @Test
    void oneDescriptorThatCannotBeBuiltLeavesNone() throws Exception {
        // Widget has accessors for font but none for a background, so the BACKGROUND descriptor
        // cannot be built. The assertion expects getPropertyDescriptors not to throw, and to
        // return an empty array rather than the font descriptor alone.
        AbstractUIComponentBeanInfo broken = new AbstractUIComponentBeanInfo(Beans.Widget.class, "Broken") {
            @Override
            protected void addPropertyDescriptors(java.util.List<PropertyDescriptor> descriptors) throws IntrospectionException {
                descriptors.add(createStandardProperty(StandardProps.FONT));
                descriptors.add(createStandardProperty(StandardProps.BACKGROUND));
            }
        };
        assertEquals(0, broken.getPropertyDescriptors().length);

        // Widget does have setMaxValue, so the missing write method shows that the read-only
        // factory leaves the setter out itself. The display name still comes from the localized
        // text.
        PropertyDescriptor readOnly = AbstractUIComponentBeanInfo.createLocalizedReadOnlyProperty("maxValue", Beans.Widget.class);
        assertNull(readOnly.getWriteMethod());
        assertEquals("Max Value", readOnly.getDisplayName());
        // A name with no accessors on Widget makes createProperty throw instead of returning a
        // descriptor.
        assertThrows(IntrospectionException.class, () -> AbstractUIComponentBeanInfo.createProperty("missing", Beans.Widget.class, false));
    }
}
