package com.im.commons.ui.beans;

import com.google.common.base.Predicates;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;

import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.openide.nodes.AbstractNode;
import org.openide.nodes.BeanNode;
import org.openide.nodes.Children;
import org.openide.nodes.Node;
import org.openide.nodes.Sheet;
import org.openide.util.NbBundle;

/**
 * A type-safe node that wraps a series of JavaBeans-like parameter objects.
 *
 * @param <T> The type of the wrapped beans
 */
public final class MultiBeanNode<T> extends AbstractNode {

    private static final Logger LOGGER = Logger.getLogger( MultiBeanNode.class.getName() );
    private final List<T> beans;

    /**
     * Creates a new {@code MultiBeanNode} which wraps the specified beans.
     *
     * @param beans the beans to wrap
     */
    public MultiBeanNode( final Iterable<T> beans ) {
        this( null, beans );
    }

    /**
     * Creates a new {@code MultiBeanNode} with the specified name
     * which wraps the specified non-null beans.
     * <p>If {@code name} is {@code null} and there is exactly one bean, the
     *     name and display name are taken from the bean's
     *     {@code BeanDescriptor}; without a {@code BeanInfo} or
     *     {@code BeanDescriptor} the simple class name of the bean is used
     *     as the name.
     * </p>
     *
     * @param name  the name for the new node; may be {@code null}
     * @param beans the beans to wrap
     */
    public MultiBeanNode( final String name, final Iterable<T> beans ) {
        super( Children.LEAF );
        // Nulls are filtered out, and the beans are copied into a read-only list. Later changes to
        // the given iterable do not reach this node.
        this.beans = Collections.unmodifiableList( Lists.newArrayList( Iterables.filter( beans, Predicates.<Object>notNull() ) ) );

        // An explicit name wins. One bean is named from its descriptor or its simple class name.
        // Several beans, or none, get a bundle message instead.
        if( name != null ) {
            this.setName( name );
        }
        else if( this.beans.size() == 1 ) {
            final T bean = Iterables.getFirst( this.beans, null );
            final BeanInfo bi = findBeanInfo( bean );
            if( bi != null && bi.getBeanDescriptor() != null ) {
                this.setName( bi.getBeanDescriptor().getName() );
                this.setDisplayName( bi.getBeanDescriptor().getDisplayName() );
            }
            else {
                // findBeanInfo returns null after logging an introspection failure, which also
                // leads here.
                this.setName( bean.getClass().getSimpleName() );
            }
        }
        else if( this.beans.size() > 1 ) {
            this.setName( NbBundle.getMessage( MultiBeanNode.class, "MultiBeanNode_MultipleBeans_DisplayName" ) );
        }
        else {
            this.setName( NbBundle.getMessage( MultiBeanNode.class, "MultiBeanNode_NoBean_DisplayName" ) );
        }
    }

    /**
     * Returns a read-only list of the wrapped beans that back this node.
     *
     * @return a read-only list of the wrapped beans
     */
    public List<? extends T> getBeans() {
        return this.beans;
    }

    /**
     * Creates a sheet holding one property set for each wrapped bean.
     *
     * @return a sheet with a set for each bean in the multi-bean node.
     */
    @Override
    protected Sheet createSheet() {
        final Sheet sheet = super.createSheet();
        for( final T bean : this.beans ) {
            // Each bean gets its own set, named from that bean's descriptor. Beans of one class
            // share that name, and put replaces a set of the same name, so a repeated name gets
            // the set's position appended.
            final Sheet.Set ps = new Sheet.Set();
            addPropsToSheetSet( ps, bean );
            if( sheet.get( ps.getName() ) != null ) {
                ps.setName( ps.getName() + "_" + sheet.toArray().length );
            }
            sheet.put( ps );
        }
        return sheet;
    }

    private static void addPropsToSheetSet( final Sheet.Set sheetSet, final Object bean ) {
        final BeanInfo bi = findBeanInfo( bean );
        // Without a BeanInfo the set stays unnamed and holds no properties.
        if( bi != null ) {
            final BeanDescriptor beanDescriptor = bi.getBeanDescriptor();
            sheetSet.setName( beanDescriptor.getName() );
            sheetSet.setDisplayName( beanDescriptor.getDisplayName() );

            final BeanNode.Descriptor bnd = BeanUtils.computeProperties( bean, bi );
            // Properties are ordered by display name rather than by declaration order.
            Arrays.sort( bnd.property, new Comparator<Node.Property>() {

                @Override
                public int compare( Node.Property o1, Node.Property o2 ) {
                    return o1.getDisplayName().compareTo( o2.getDisplayName() );
                }
            } );
            sheetSet.put( bnd.property );
        }
    }

    private static BeanInfo findBeanInfo( final Object bean ) {
        try {
            return BeanUtils.findBeanInfo( bean );
        }
        catch( IntrospectionException ie ) {
            LOGGER.log( Level.SEVERE, null, ie );
            return null;
        }
    }
}
