package com.im.commons.ui.spi;

import com.im.commons.ui.beans.DFCustomizer;

/**
 * Interface which provides a customizer overriding class.
 */
public interface CustomizerProvider {

    /**
     * Returns customizer class for given bean class.
     * 
     * @param beanClass
     *            A bean for which customizer class should be returned.
     * @return Customizer class for given bean class or null, if there is no customizer to be returned.
     */
    public Class<? extends DFCustomizer> findCustomizer(final Class beanClass);
}
