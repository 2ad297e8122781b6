package com.im.commons.ui.beans;

import com.google.common.base.Objects;
import com.google.common.base.Predicate;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.beans.PropertyEditor;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.openide.nodes.AbstractNode;
import org.openide.nodes.Children;
import org.openide.nodes.Node;
import org.openide.nodes.Sheet;
import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;
import org.openide.util.WeakListeners;

/**
 * Presents several nodes as one. A property is shown only where the merge rules below allow it,
 * and it reads and writes all originals together.
 */
public class MergingNode extends AbstractNode {

    private static final Logger LOG = Logger.getLogger(MergingNode.class.getName());

    /**
     * we need unique name for the set to be able to identify different sets<br>
     * this will help us to recognize the 'other' sets and not to duplicate them
     */
    public static final String COMMON_WIDGET_PROPERTIES_SHEET_NAME = "common_props";
    /**
     * Name limit used when building the display name.
     */
    static final int MAX_NAMES = 2;
    /**
     * The original nodes that we wrap. 
     */
    private Node[] original;
    /**
     * Cached property sets of the original nodes, one array per node.
     */
    private ArrayList<Node.PropertySet[]> originalPropertySets;
    private String displayName = null;
    private String shortDescription = null;
    /**
     * Forwards events from the original nodes.
     */
    private org.openide.nodes.NodeListener pcl;

    /**
     * Construct a MergingNode wrapping the given nodes.
     *
     * @param original the original nodes
     */
    public MergingNode( Node[] original ) {
        super( Children.LEAF );
        this.original = original;

        pcl = new org.openide.nodes.NodeAdapter() {
            @Override
            public void propertyChange( java.beans.PropertyChangeEvent pce ) {
                // forward event from original nodes
                String nm = pce.getPropertyName();
                if( "cookie".equals( nm ) ) {
                    fireCookieChange();
                }
                else if( "displayName".equals( nm ) ) {
                    // Clearing the caches makes getDisplayName rebuild the name from the current
                    // names of the originals before the event is fired, and the short description
                    // likewise when it is next asked for.
                    displayName = null;
                    shortDescription = null;
                    fireDisplayNameChange( (String) pce.getOldValue(), getDisplayName() );
                }
                else if( "icon".equals( nm ) ) {
                    fireIconChange();
                }
                else if( "openedIcon".equals( nm ) ) {
                    fireOpenedIconChange();
                }
                else if( "name".equals( nm ) ) {
                    fireNameChange( (String) pce.getOldValue(), getName() );
                }
                else if( PROP_PROPERTY_SETS.equals( nm ) ) {
                    // The old sets must be read before the sheet is replaced, so that the event
                    // carries both the old and the new sets. The cached sets of the originals are
                    // dropped, so the new sheet is built from their current sets.
                    Node.PropertySet[] old = getPropertySets();
                    originalPropertySets = null;
                    setSheet( createSheet() );
                    firePropertySetsChange( old, getPropertySets() );
                }
                else if( PROP_SHORT_DESCRIPTION.equals( nm ) ) {
                    fireShortDescriptionChange( (String) pce.getOldValue(), getShortDescription() );
                }
                else if( PROP_LEAF.equals( nm ) || PROP_PARENT_NODE.equals( nm ) ) {
                    // ignore
                }
                else {
                    // => assume property is one of the node properties
                    Node.PropertySet[] pss = getPropertySets();
                    // Only names present in the merged sheet are forwarded. Changes to properties
                    // dropped by the merge are not passed on.
                    boolean exists = false;
                    for( int i = 0; i < pss.length && !exists; i++ ) {
                        Property[] ps = pss[i].getProperties();
                        for( int j = 0; j < ps.length && !exists; j++ ) {
                            if( ps[j].getName().equals( nm ) ) {
                                exists = true;
                            }
                        }
                    }
                    if( exists ) {
                        firePropertyChange( pce.getPropertyName(), pce.getOldValue(), pce.getNewValue() );
                    }
                }
            }

            @Override
            public void nodeDestroyed( org.openide.nodes.NodeEvent ev ) {

                Node n = (Node) ev.getSource();
                int idx = Arrays.asList( MergingNode.this.original ).indexOf( n );
                // Events from nodes no longer in the array are ignored. This node reports itself
                // destroyed only when the last original is gone. The rest keep their order, and
                // the cached sets and names are dropped so that they are built from the rest.
                if( idx != -1 ) {
                    HashSet<Node> set = new LinkedHashSet<Node>( Arrays.asList( MergingNode.this.original ) );
                    set.remove( n );
                    MergingNode.this.original = set.toArray( new Node[0] );
                    originalPropertySets = null;
                    displayName = null;
                    shortDescription = null;
                    if( set.isEmpty() ) {
                        fireNodeDestroyed();
                    }
                }
            }
        };

        // listen to all original nodes
        for( int i = 0; i < original.length; i++ ) {
            // Weak listeners keep the originals from holding this node alive. The pcl field is the
            // strong reference that keeps the listener alive while this node exists.
            original[i].addPropertyChangeListener( WeakListeners.propertyChange( pcl, original[i] ) );
            original[i].addNodeListener( WeakListeners.create( org.openide.nodes.NodeListener.class, pcl, original[i] ) );
        }
    }

    @Override
    public HelpCtx getHelpCtx() {
        for( int i = 0; i < original.length; i++ ) {
            // This is an identity check. The first original with its own help context wins, in
            // array order.
            if( original[i].getHelpCtx() != HelpCtx.DEFAULT_HELP ) {
                return original[i].getHelpCtx();
            }
        }

        return HelpCtx.DEFAULT_HELP;
    }

    @Override
    public Node cloneNode() {
        // The clone shares the same array of originals.
        return new MergingNode( original );
    }

    @Override
    protected Sheet createSheet() {
        Sheet sheet = super.createSheet();

        Sheet.Set[] computedSet = computePropertySets();
        for( int i = 0; i < computedSet.length; i++ ) {
            sheet.put( computedSet[i] );
        }

        return sheet;
    }

    /**
     * Get the original nodes of which this is the proxy. Clients should not
     * modify this array!
     *
     * @return array of original nodes
     */
    private Node[] getOriginalNodes() {
        return original;
    }

    /**
     * Get the original nodes of this proxy merging node
     */
    public Collection<Node> getNodes() {
        return Collections.unmodifiableList( Arrays.asList( original ) );
    }

    /**
     * Concatenate the names of the first nodes together to produce a
     * displayable name.
     */
    @Override
    public String getDisplayName() {
        if( displayName == null ) {
            displayName = getConcatenatedName( getOriginalNodes(), MAX_NAMES );
        }
        return displayName;
    }

    /**
     * Concatenates the display names of the nodes, appending an ellipsis once
     * the limit is passed.
     */
    static String getConcatenatedName( Node[] n, int limit ) {
        StringBuilder name = new StringBuilder();
        String delim = NbBundle.getMessage( MergingNode.class, "CTL_List_Delimiter" ); // NOI18N
        // A trailing space is forced so that names never run together, whatever the bundle's
        // delimiter is.
        if( !delim.endsWith( " " ) ) { // NOI18N
            delim += " "; // NOI18N
        }
        // With limit 2, the nodes A, B, C, D give "A, B, C, " followed by the ellipsis. A, B, C
        // give "A, B, C". Up to limit + 1 names are shown.
        for( int i = 0; i < n.length; i++ ) {
            name.append( n[i].getDisplayName() );
            if( i != n.length - 1 ) {
                name.append( delim );
            }
            if( i >= limit && i != n.length - 1 ) {
                name.append( NbBundle.getMessage( MergingNode.class, "MSG_ELLIPSIS" ) ); // NOI18N
                break;
            }
        }
        return name.toString();
    }

    /**
     * Returns the multiple selection message for fewer than two nodes,
     * otherwise the concatenated names of all nodes.
     */
    @Override
    public String getShortDescription() {
        // With fewer than two nodes, the generic message is returned. The cached concatenation is
        // used only from two nodes up.
        if( getOriginalNodes().length < 2 ) {
            return NbBundle.getMessage( MergingNode.class, "CTL_Multiple_Selection" ); // NOI18N
        }
        else {
            if( shortDescription == null ) {
                shortDescription = getConcatenatedName( getOriginalNodes(), Integer.MAX_VALUE );
            }
            return shortDescription;
        }
    }

    private ArrayList<Node.PropertySet[]> getOriginalPropertySets() {
        // Built when first needed, and again once dropped, with one entry per original in the same
        // order. createProxyProperty relies on index i matching original[i].
        if( null == originalPropertySets ) {
            originalPropertySets = new ArrayList<Node.PropertySet[]>( original.length );
            for( int i = 0; i < original.length; i++ ) {
                originalPropertySets.add( original[i].getPropertySets() );
            }
        }
        return originalPropertySets;
    }
    private static final Predicate<Property> IS_COMMON_PROPERTY = new Predicate<Property>() {

        @Override
        public boolean apply( Property input ) {
            // Only Boolean.TRUE counts. A missing attribute or any other value makes the property
            // non-common.
            return Boolean.TRUE.equals( input.getValue( AbstractUIComponentBeanInfo.ATTRIBUTE_IS_COMMON_WIDGET_PROPERTY ) );
        }
    };

    private Sheet.Set[] computePropertySets() {
        if( original.length > 0 ) {
            final ArrayList<Node.PropertySet[]> origPropSets = getOriginalPropertySets();
            // An original that had no sets still adds an empty array, so this list is only empty
            // when there are no originals.
            if( origPropSets.isEmpty() ) {
                return new Sheet.Set[0];
            }

            // first collect all property sets
            final Set<PropertySet> allPropertySets = new LinkedHashSet<PropertySet>();
            final Map<Property, PropertySet> allProps = new LinkedHashMap<Property, PropertySet>();

            // create a default property set for the common widget properties
            final Sheet.Set defaultPropSet = new Sheet.Set();
            defaultPropSet.setName( COMMON_WIDGET_PROPERTIES_SHEET_NAME );
            defaultPropSet.setDisplayName( NbBundle.getMessage( MergingNode.class, "NAME_commonWidgetProperties" ) );
            defaultPropSet.setShortDescription( NbBundle.getMessage( MergingNode.class, "DESC_commonWidgetProperties" ) );
            allPropertySets.add( defaultPropSet );

            // if one of the properties is not present in all nodes
            // we have to drop it.
            boolean firstNode = true;
            Map<Node.PropertySet, Set<Property>> propertySieve = Maps.newHashMap();
            Map<Node.PropertySet, Set<Property>> propertySieveNext = Maps.newHashMap();
            // first collect all properties
            for( final Node.PropertySet[] origPropSet : origPropSets ) {

                // add all property sets to a single list
                allPropertySets.addAll( Arrays.asList( origPropSet ) );
                // sort each node into its correct sheet set
                for( Node.PropertySet ps : origPropSet ) {
                    Set<Property> propsInSet = Sets.newHashSet();
                    for( final Property prop : ps.getProperties() ) {
                        if( IS_COMMON_PROPERTY.apply( prop ) ) {
                            // A common property stays in its own set while every occurrence so far
                            // came from an equal set. Once seen in a different set it moves to the
                            // default set, and it never moves back.
                            final Node.PropertySet targetPropSet = allProps.get( prop );
                            if( targetPropSet == null || ps.equals( targetPropSet ) ) {
                                allProps.put( prop, ps );
                            }
                            else {
                                allProps.put( prop, defaultPropSet );
                            }

                        }
                        else {
                            // handle non-common properties
                            propsInSet.add( prop );
                        }
                    }
                    // The first node seeds the sieve with its non-common properties per set. Each
                    // later node intersects them. A set missing from a later node, or left empty
                    // by the intersection, drops out because only the current node's survivors go
                    // into the next map.
                    if( firstNode ) {
                        propertySieve.put( ps, propsInSet );
                    }
                    else {
                        final Set<Property> siftedProps = propertySieve.get( ps );
                        if( siftedProps != null ) {
                            siftedProps.retainAll( propsInSet );
                            if( !siftedProps.isEmpty() ) {
                                propertySieveNext.put( ps, siftedProps );
                            }
                        }
                    }
                }
                if( firstNode ) {
                    firstNode = false;
                }
                else {
                    propertySieve = propertySieveNext;
                    propertySieveNext = Maps.newHashMap();
                }
            }
            // Non-common properties found in an equal set on every node are assigned to that set.
            // Common properties are not sifted, so one seen on only some nodes still appears.
            for( Map.Entry<Node.PropertySet, Set<Property>> extraPropsToInclude : propertySieve.entrySet() ) {
                if( !allPropertySets.contains( extraPropsToInclude.getKey() ) && !extraPropsToInclude.getValue().isEmpty() ) {
                    allPropertySets.add( extraPropsToInclude.getKey() );
                }
                for( Property extraProp : extraPropsToInclude.getValue() ) {
                    allProps.put( extraProp, extraPropsToInclude.getKey() );
                }
            }

            // second create sets for the sorted properties
            ArrayList<Sheet.Set> resultSheets = new ArrayList<Sheet.Set>( allPropertySets.size() );
            for( PropertySet current : allPropertySets ) {
                // Hidden sets and hidden properties never reach the merged sheet.
                if( current.isHidden() ) {
                    continue;
                }

                Sheet.Set res = new Sheet.Set();
                res.setName( current.getName() );
                res.setDisplayName( current.getDisplayName() );
                res.setShortDescription( current.getShortDescription() );

                // The tab name is copied so the merged set lands on the same property sheet tab as
                // the originals.
                String tabName = (String) current.getValue( "tabName" );
                if( tabName != null ) {
                    res.setValue( "tabName", tabName );
                }

                for( Map.Entry<Property, PropertySet> prop : allProps.entrySet() ) {
                    // Matching uses Node.Property.equals, so equal properties from different nodes
                    // share a single map entry.
                    if( !prop.getKey().isHidden() && prop.getValue().equals( current ) ) {
                        ProxyProperty pp = createProxyProperty( prop.getKey() );
                        if( pp != null ) {
                            res.put( pp );
                        }
                    }
                }
                // Empty sets are dropped, which includes the common set when nothing was moved
                // into it.
                if( res.getProperties().length > 0 ) {
                    resultSheets.add( res );
                }
            }
            return resultSheets.toArray( new Sheet.Set[resultSheets.size()] );
        }
        return new Sheet.Set[0];
    }

    /**
     * Creates a proxy over all original properties equal to the given one,
     * or returns null if there are none.
     */
    private ProxyProperty createProxyProperty( final Property property ) {
        List<Property> proxyList = Lists.newArrayList();
        for( int i = 0; i < original.length; i++ ) {
            // all property sets that belong for this node
            final Node.PropertySet[] p = getOriginalPropertySets().get( i );
            for( int j = 0; j < p.length; j++ ) {
                final Property[] np = p[j].getProperties();
                for( int k = 0; k < np.length; k++ ) {
                    // Properties marked Boolean.FALSE are left out. A missing attribute is
                    // allowed.
                    if( np[k].equals( property ) && !Boolean.FALSE.equals( np[k].getValue( AbstractUIComponentBeanInfo.ATTRIBUTE_IS_COMMON_WIDGET_PROPERTY ) ) ) {
                        proxyList.add( np[k] );
                    }
                }
            }
        }
        // Null is returned when no original has the property; the caller skips it.
        return proxyList.isEmpty() ? null : new ProxyProperty( proxyList.toArray( new Property[proxyList.size()] ) );
    }

    /**
     * Merges equal properties from several nodes. The value type, name, texts and editor come from
     * the first one, so the array must not be empty.
     */
    final static class ProxyProperty<T> extends org.openide.nodes.Node.Property<T> {

        private Node.Property<T>[] original;

        public ProxyProperty( Node.Property<T>[] original ) {
            super( original[0].getValueType() );
            this.original = original;
            setName( original[0].getName() );
            setDisplayName( original[0].getDisplayName() );
            setShortDescription( original[0].getShortDescription() );
        }

        @Override
        public boolean canWrite() {
            for( int i = 0; i < original.length; i++ ) {
                if( !original[i].canWrite() ) {
                    return false;
                }
            }

            return true;
        }

        @Override
        public boolean canRead() {
            for( int i = 0; i < original.length; i++ ) {
                if( !original[i].canRead() ) {
                    return false;
                }
            }

            return true;
        }

        @Override
        public T getValue() throws IllegalAccessException, java.lang.reflect.InvocationTargetException {
            // If any original holds a different value, the differing-values exception is thrown.
            // If that exception cannot be created, the first value is returned.
            T o = original[0].getValue();
            for( int i = 1; i < original.length; i++ ) {
                if( !Objects.equal( o, original[i].getValue() ) ) {
                    throwDifferentValuesException();
                }
            }
            return o;
        }

        @Override
        public void setValue( T val ) throws IllegalAccessException, IllegalArgumentException,
                                             java.lang.reflect.InvocationTargetException {
            for( int i = 0; i < original.length; i++ ) {
                // Written in order. An exception from one original leaves the later ones
                // unchanged.
                original[i].setValue( val );
            }
        }

        @Override
        public Object getValue( String attributeName ) {
            Object o = original[0].getValue( attributeName );
            // A Boolean.FALSE on any original wins. A null on the first, or any mismatch, gives
            // null.
            if( Boolean.FALSE.equals( o ) ) {
                return o;
            }
            // XXX there should be a way of returning some Separator from this method, so it will be returned fine from
            // the getValue( attName ) method
            if( o == null ) {
                return null;
            }
            for( int i = 1; i < original.length; i++ ) {
                if( Boolean.FALSE.equals( original[i].getValue( attributeName ) ) ) {
                    return Boolean.FALSE;
                }
                if( !o.equals( original[i].getValue( attributeName ) ) ) {
                    // Boolean.getBoolean reads a system property, so this logging is off unless
                    // the JVM is started with it set.
                    if( Boolean.getBoolean( "netbeans.ps.logDifferentValues" ) ) { // NOI18N
                        LOG.log( Level.WARNING, null, new Exception( "Different values in attribute " + attributeName + " for proxy property " + getDisplayName() + "(" + this + ") first value=" + o + " property " + i + "(" + original[i].getClass().getName() + " returns " + original[i].getValue( attributeName ) ) );
                    }
                    return null;
                }
            }
            return o;
        }

        @Override
        public void setValue( String attributeName, Object value ) {
            for( int i = 0; i < original.length; i++ ) {
                original[i].setValue( attributeName, value );
            }
        }

        @Override
        public PropertyEditor getPropertyEditor() {
            return original[0].getPropertyEditor();
        }

        @Override
        public boolean supportsDefaultValue() {
            for( int i = 0; i < original.length; i++ ) {
                if( !original[i].supportsDefaultValue() ) {
                    return false;
                }
            }

            return true;
        }

        @Override
        public void restoreDefaultValue() throws IllegalAccessException, java.lang.reflect.InvocationTargetException {
            for( int i = 0; i < original.length; i++ ) {
                original[i].restoreDefaultValue();
            }
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder( "Proxy property for: " );
            sb.append( getDisplayName() );
            sb.append( '[' );
            for( int i = 0; i < original.length; i++ ) {
                sb.append( original[i].getClass().getName() );
                if( i < original.length - 1 ) {
                    sb.append( ',' );
                }
            }
            sb.append( ']' );
            return sb.toString();
        }

        private void throwDifferentValuesException() {
            RuntimeException dve;
            try {
                // The property sheet's own exception type is created reflectively. Failure is
                // logged and the caller carries on.
                Class<? extends RuntimeException> dveClz = Class.forName( "org.openide.explorer.propertysheet.ProxyNode$DifferentValuesException" ).asSubclass( RuntimeException.class );
                Constructor<? extends RuntimeException> ctor = dveClz.getDeclaredConstructor();
                ctor.setAccessible( true );
                dve = ctor.newInstance();
            }
            catch( Exception ex ) {
                LOG.log( Level.INFO, null, ex );
                return;
            }
            throw dve;
        }
    }
}
