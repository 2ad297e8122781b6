package com.im.commons.ui.util;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Maps;
import com.im.commons.ui.spi.IconBadgeProvider;
import com.im.commons.ui.spi.IconProvider;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.util.Collection;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.openide.util.ImageUtilities;
import org.openide.util.Lookup;

/**
 * A set of useful methods for working with ImageUtilities, wraps and extends original
 * image utilities from platform.
 *
 */
public final class CommonImageUtilities {

    /** Logger. */
    private static final Logger LOG = Logger.getLogger(CommonImageUtilities.class.getName());
    private static final String NETBEANS_BASE = "org/netbeans/modules/dialogs/"; //NOI18N
    private static final String ICON_PATH_WARNING = NETBEANS_BASE + "warning.gif"; //NOI18N
    private static final String ICON_PATH_ERROR = NETBEANS_BASE + "error.gif"; //NOI18N
    private static final String RESOURCES_BASE = "com/im/commons/ui/resources/"; //NOI18N
    private static final String ICON_PATH_WAIT = RESOURCES_BASE + "wait.png"; //NOI18N
    private static final String ICON_PATH_USER = RESOURCES_BASE + "user16.png"; //NOI18N
    private static final String SCHEMA_IMAGES_BASE = RESOURCES_BASE + "schema/"; //NOI18N
    private static final String[][][] SCHEMA_IMAGES = {
        /* local */ {
            /* connected */ {"ConnectionLocal.png", "ConnectionLocal-shared.png"},
            /* disconnected */ {"ConnectionLocalDisconnected.png", "ConnectionLocalDisconnected-shared.png"}
        },
        /* remote */ {
            /* connected */ {"ConnectionRemote.png", "ConnectionRemote-shared.png"},
            /* disconnected */ {"ConnectionRemoteDisconnected.png", "ConnectionRemoteDisconnected-shared.png"}
        },
        /* AS */ {
            /* connected */ {"ConnectionAppSrv.png", "ConnectionAppSrv-shared.png"},
            /* disconnected */ {"ConnectionAppSrvDisconnected.png", "ConnectionAppSrvDisconnected-shared.png"}
        }
    };
    /**
     * Providers are collected once, when the class loads, so implementations registered later are
     * not seen here.
     */
    private static final Collection<? extends IconProvider> ICON_PROVIDERS = ImmutableList.copyOf(Lookup.getDefault().lookupAll(IconProvider.class));
    private static final Collection<? extends IconBadgeProvider> ICON_BADGE_PROVIDERS = ImmutableList.copyOf(Lookup.getDefault().lookupAll(IconBadgeProvider.class));
    /**
     * Keyed by resource path and emptied only by resetIconCache.
     */
    private static final Map<String, Image> ICON_CACHE = Maps.newHashMapWithExpectedSize(100);

    private CommonImageUtilities() {
        // no instances
    }

    /**
     * Reset the icon cache.
     */
    public static void resetIconCache() {
        ICON_CACHE.clear();
    }

    /**
     * Load an icon from given resource path.
     *
     * @param resource Path to the icon.
     * @return Loaded icon or null when the icon is not found.
     */
    @SuppressWarnings("ThreadedUnsynchronized")
    public static Image getIcon(final String resource) {
        if (resource == null) {
            return null;
        }

        Image image = ICON_CACHE.get(resource);

        // Only successful loads are cached, so a missing resource is looked up and logged again on
        // every call.
        if (image == null) {
            // not cached, need to load
            image = ImageUtilities.loadImage(resource);
            if (image != null) {
                // and cache it
                ICON_CACHE.put(resource, image);
            } else {
                // log warning
                LOG.log(Level.INFO, "Warning: image not found: {0}", resource); // NOI18N
            }
        }

        return image;
    }

    /**
     * Find the icon for given bean.
     *
     * @param bean A bean for which the icon should be found.
     * @return Image for the bean or null, if there could not be determined.
     */
    public static Image findIcon(final Object bean) {
        return findIcon(bean, BeanInfo.ICON_COLOR_16x16, true);
    }

    /**
     * Find the icon for given bean.
     *
     * @param bean A bean for which the icon should be found.
     * @param iconKind Kind of the icon @see {@link BeanInfo#getIcon(int)}
     * @return Image for the bean or null, if there could not be determined.
     */
    public static Image findIcon(final Object bean, final int iconKind) {
        return findIcon(bean, iconKind, true);
    }

    /**
     * Find the icon for given bean.
     *
     * @param bean A bean for which the icon should be found.
     * @param iconKind Kind of the icon @see {@link BeanInfo#getIcon(int)}
     * @param addBadges Whether the badges should be added.
     * @return Image for the bean or null, if there could not be determined.
     */
    public static Image findIcon(final Object bean, final int iconKind, final boolean addBadges) {
        // Icon providers take precedence over BeanInfo icons, and the first non-null provider
        // image is used.
        Image image = findUsingIconProviders(bean, iconKind);

        if (image == null) {
            // Reached only when no provider returned an icon, so the bean must be non-null at this
            // point.
            final Class<? extends Object> beanClass = bean.getClass();
            try {
                final BeanInfo beanInfo = Introspector.getBeanInfo(beanClass);
                image = beanInfo.getIcon(iconKind);
            } catch (IntrospectionException ex) {
                LOG.log(Level.INFO, "Cannot get beaninfo for " + beanClass, ex); //NOI18N
            }
        }

        // Badges go only on top of an icon that was found; with no base image the result stays
        // null.
        if (addBadges && image != null) {
            image = applyBadges(bean, image);
        }

        return image;
    }

    private static Image findUsingIconProviders(final Object bean, final int iconKind) {
        for (IconProvider ip : ICON_PROVIDERS) {
            final Image image = ip.findIcon(bean, iconKind);
            if (image != null) {
                return image;
            }
        }
        return null;
    }

    private static Image applyBadges(final Object bean, Image image) {
        // Each badge provider receives the image returned by the previous one, so badges stack in
        // lookup order.
        for (final IconBadgeProvider ibp : ICON_BADGE_PROVIDERS) {
            image = ibp.applyBadges(bean, image);
        }

        return image;
    }

    /**
     * Returns resource of icon for given schema type. It the icon depends on type of the schema.
     *
     * @param schemaTypeIndex Index of the schema type from {@link SchemaTypeChooserVisual.ComboboxItem}.
     * @param connected Whether the icon is connected or not.
     * @param shared Whether the icon is shared or not.
     * @return Resource of the icon for given schema type.
     */
    public static String getSchemaIconResource(final int schemaTypeIndex, final boolean connected, final boolean shared) {
        // Indexes as [type][connected ? 0 : 1][shared ? 1 : 0]. For example, type 1, disconnected
        // and shared gives schema/ConnectionRemoteDisconnected-shared.png. Only types 0 to 2
        // exist; other values throw ArrayIndexOutOfBoundsException.
        final int connectedIndex = connected ? 0 : 1;
        final int sharedIndex = shared ? 1 : 0;
        final String imageName = SCHEMA_IMAGES[schemaTypeIndex][connectedIndex][sharedIndex];
        return SCHEMA_IMAGES_BASE + imageName;
    }

    /**
     * Returns icon for given schema type. It the icon depends on type of the schema.
     *
     * @param schemaTypeIndex Index of the schema type from {@link SchemaTypeChooserVisual.ComboboxItem}.
     * @param connected Whether the icon is connected or not.
     * @param shared Whether the icon is shared or not.
     * @return Icon for the given schema type.
     */
    public static Image getSchemaIcon(final int schemaTypeIndex, final boolean connected, final boolean shared) {
        final String resource = getSchemaIconResource(schemaTypeIndex, connected, shared);
        // Loads through ImageUtilities directly, bypassing ICON_CACHE.
        return ImageUtilities.loadImage(resource);
    }

    public static Icon getCircleStepIcon(int index) {
        if (index < 1 || index > 6) {
            throw new IllegalArgumentException("Index argument must be between 1 and 6");
        }
        // The leading slash makes Class.getResource resolve from the classpath root instead of
        // this class's package.
        return new ImageIcon(CommonImageUtilities.class.getResource("/" + RESOURCES_BASE + "circle" + index + ".gif"));
    }

    public static Icon getErrorIcon() {
        // The image is shared through the getIcon cache, but each call wraps it in a new
        // ImageIcon.
        return new ImageIcon(getIcon(ICON_PATH_ERROR));
    }

    public static Icon getWarningIcon() {
        return new ImageIcon(getIcon(ICON_PATH_WARNING));
    }

    public static ImageIcon getWaitIcon() {
        return new ImageIcon(getIcon(ICON_PATH_WAIT));
    }

    public static ImageIcon getUserIcon() {
        return new ImageIcon(getIcon(ICON_PATH_USER));
    }
}
