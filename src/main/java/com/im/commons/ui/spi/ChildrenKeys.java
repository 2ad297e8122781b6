package com.im.commons.ui.spi;

import java.util.Collection;

import org.openide.nodes.Children;

/**
 * Base implementation of Children.Keys with additional setKeysInEDT methods.
 */
public abstract class ChildrenKeys<T> extends Children.Keys<T> {

    /**
     * Calls setKeys on the calling thread. Subclasses may override this collection overload, but
     * the array overload is final.
     */
    protected void setKeysInEDT(final Collection<? extends T> keysSet) {
        setKeys(keysSet);
    }

    protected final void setKeysInEDT(final T[] keys) {
        setKeys(keys);
    }
}
