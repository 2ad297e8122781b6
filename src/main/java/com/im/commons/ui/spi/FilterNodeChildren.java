/*
 * Gives filter-node children two setKeysInEDT overloads that pass the given nodes directly to
 * setKeys; subclasses may override the collection overload, while the array overload is final.
 */
package com.im.commons.ui.spi;

import java.util.Collection;

import org.openide.nodes.FilterNode;
import org.openide.nodes.Node;

/**
 * Base implementation of FilterNode.Children with additional setKeysInEDT methods.
 */
public abstract class FilterNodeChildren extends FilterNode.Children {

    /**
     * The original node is passed unchanged to FilterNode.Children, whose children this object
     * filters.
     */
    public FilterNodeChildren(final Node original) {
        super(original);
    }

    protected void setKeysInEDT(final Collection<? extends Node> keysSet) {
        setKeys(keysSet);
    }

    protected final void setKeysInEDT(final Node[] keys) {
        setKeys(keys);
    }
}
