/*
 * Checks that every bundled icon loads at 16 pixels, that icon lookups go through the icon
 * providers and then the badge providers, and how schema icon resource paths are built. The two
 * nested providers are matched by identity against two distinct blank images.
 */
package com.im.commons.ui.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.im.commons.ui.spi.IconBadgeProvider;
import com.im.commons.ui.spi.IconProvider;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.beans.BeanInfo;

import javax.swing.Icon;

import org.junit.jupiter.api.Test;

class CommonImageUtilitiesTest {

    /**
     * Both images are blank and equal in content, so the assertions tell them apart by reference
     * only.
     */
    static final Image NOTE_ICON = new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB);
    static final Image BADGED_NOTE_ICON = new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB);

    public static final class NoteIcons implements IconProvider {
        @Override
        public Image findIcon(Object bean, int iconKind) {
            // Only the bean "note" gets an icon. Any other bean gets null, which the lookup passes
            // on.
            return "note".equals(bean) ? NOTE_ICON : null;
        }
    }

    public static final class NoteBadges implements IconBadgeProvider {
        @Override
        public Image applyBadges(Object bean, Image originalIcon) {
            // Only the exact NOTE_ICON instance is badged. Any other image, including null, is
            // returned unchanged.
            return originalIcon == NOTE_ICON ? BADGED_NOTE_ICON : originalIcon;
        }
    }

    @Test
    void everyIconLoads() {
        // Three types, connected or not, shared or not: 12 combinations, all of which must
        // resolve.
        for (int type = 0; type < 3; type++) {
            for (boolean connected : new boolean[]{true, false}) {
                assertNotNull(CommonImageUtilities.getSchemaIcon(type, connected, true));
                assertNotNull(CommonImageUtilities.getSchemaIcon(type, connected, false));
            }
        }
        for (int step = 1; step <= 6; step++) {
            assertEquals(16, CommonImageUtilities.getCircleStepIcon(step).getIconWidth());
        }
        // Steps 1 to 6 exist, and anything past 6 is rejected with IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> CommonImageUtilities.getCircleStepIcon(7));
        for (Icon icon : new Icon[]{CommonImageUtilities.getErrorIcon(), CommonImageUtilities.getWarningIcon(),
            CommonImageUtilities.getWaitIcon(), CommonImageUtilities.getUserIcon()}) {
            assertEquals(16, icon.getIconWidth());
        }
        // A missing resource yields null rather than an exception.
        assertNull(CommonImageUtilities.getIcon("com/im/commons/ui/resources/missing.png"));
    }

    @Test
    void providersGiveTheIconAndBadgesApplyToIt() {
        // The one-argument lookup applies badges. Passing false skips them, giving the provider's
        // image as is.
        assertSame(BADGED_NOTE_ICON, CommonImageUtilities.findIcon("note"));
        assertSame(NOTE_ICON, CommonImageUtilities.findIcon("note", BeanInfo.ICON_COLOR_16x16, false));
        assertNull(CommonImageUtilities.findIcon("plain text"));
    }

    @Test
    void schemaIconIsChosenByTypeConnectionAndSharing() {
        // Type 1 disconnected and shared maps to the remote-disconnected image with a -shared
        // suffix. Type 2 connected and unshared maps to the app-server image without a suffix.
        assertEquals("com/im/commons/ui/resources/schema/ConnectionRemoteDisconnected-shared.png",
                CommonImageUtilities.getSchemaIconResource(1, false, true));
        assertEquals("com/im/commons/ui/resources/schema/ConnectionAppSrv.png",
                CommonImageUtilities.getSchemaIconResource(2, true, false));
        // Type 3 is past the end of the type table and fails on the array index.
        assertThrows(ArrayIndexOutOfBoundsException.class, () -> CommonImageUtilities.getSchemaIconResource(3, true, true));
    }
}
