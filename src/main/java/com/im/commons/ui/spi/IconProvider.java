package com.im.commons.ui.spi;

import java.awt.Image;

/**
 * Interface which provides an icon for given bean.
 */
public interface IconProvider {
    
    /**
     * Find icon for specific bean.
     * @param bean A bean for which the icon should be provided.
     * @param iconKind Kind of the icon. @see {@link BeanInfo#getIcon(int)}
     * @return Return non-null value when the icon must be overriden for the given bean.
     */
    public Image findIcon(final Object bean, final int iconKind);    
}
