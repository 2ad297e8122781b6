package com.im.commons.ui.spi;

import java.awt.Image;

/**
 * Interface which apply badges to existing icon.
 */
public interface IconBadgeProvider {
    
    /**
     * Applies badges to the icon of a specific bean.
     * @param bean A bean for which the icon is provided.
     * @param originalIcon An original icon which was found by other providers.
     * @return The icon which replaces the original one.
     */
    public Image applyBadges(final Object bean, final Image originalIcon);    
}
