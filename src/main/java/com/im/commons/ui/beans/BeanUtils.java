package com.im.commons.ui.beans;

import com.google.common.base.Preconditions;
import com.im.commons.ui.impl.EmptyCustomizer;
import com.im.commons.ui.spi.ChildrenKeys;
import com.im.commons.ui.util.CommonCustomizerUtilities;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.Customizer;
import java.beans.IndexedPropertyDescriptor;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyChangeListener;
import java.beans.PropertyDescriptor;
import java.beans.PropertyEditor;
import java.beans.PropertyVetoException;
import java.lang.reflect.InvocationTargetException;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.explorer.ExplorerManager;
import org.openide.explorer.propertysheet.ExPropertyEditor;
import org.openide.explorer.propertysheet.PropertyEnv;
import org.openide.explorer.propertysheet.PropertySheetView;
import org.openide.nodes.AbstractNode;
import org.openide.nodes.BeanNode;
import org.openide.nodes.Children;
import org.openide.nodes.FilterNode;
import org.openide.nodes.Node;
import org.openide.nodes.PropertySupport;
import org.openide.util.NbBundle;
import org.openide.util.Utilities;

/**
 * Contains helper methods for beans usage.
 */
public final class BeanUtils {

    /**
     * Logger for this class.
     */
    private static final Logger LOG = Logger.getLogger(BeanUtils.class.getName());

    /**
     * Constant for default node property value on bean introspection level, see {@link BeanUtils#computeProperties(java.lang.Object, java.beans.BeanInfo) }.
     */
    public static final String DEFAULT_NODE_PROPERTY_VALUE = "defaultNodePropertyValue"; // NOI18N

    /**
     * Tries to find {@link BeanInfo} for the given {@link Object} trying to reflect its class name and append <code>"BeanInfo"</code> to it. If this fails
     * the fallback {@link Utilities#getBeanInfo(java.lang.Class) } is used.
     */
    public static BeanInfo findBeanInfo(Object bean) throws IntrospectionException {
        String name = bean.getClass().getName();
        // try to find bean info named after the bean class - like
        // com.foo.MyBean -> com.foo.MyBeanBeanInfo
        try {
            // The class is loaded through the bean's own class loader, so a BeanInfo packaged next
            // to the bean is found even when this class cannot see it. The class is also
            // initialized.
            Class beanInfoClass = Class.forName(name + "BeanInfo", true, bean.getClass().getClassLoader()); // NOI18N

            if (beanInfoClass != null) {
                Object obj = beanInfoClass.newInstance();
                // A class with the matching name that is not a BeanInfo is ignored, and the method
                // falls through to the generic lookup below.
                if (obj instanceof BeanInfo) {
                    return (BeanInfo) obj;
                }
            }
        } catch (ClassNotFoundException ex) {
            // A missing companion class is the usual case, so it is logged only at FINE level.
            LOG.log(Level.FINE, null, ex);
        } catch (InstantiationException ex) {
            LOG.log(Level.FINE, null, ex);
        } catch (IllegalAccessException ex) {
            LOG.log(Level.FINE, null, ex);
        }

        // This is reached when there is no companion class, when it cannot be instantiated, or
        // when it is not a BeanInfo.
        return Utilities.getBeanInfo(bean.getClass());
    }

    /**
     * Tries to create a {@link Customizer} for the given {@link Object}
     * <p/>
     * @param bean {@link Object} for which you seek for its {@link Customizer}. Must not be <code>null</code>.
     * @return found {@link Customizer} or <code>null</code> if no suitable {@link Customizer} was found for the provided {@link Object}
     */
    public static Customizer findCustomizer(Object bean) {
        // Throws NullPointerException for a null bean before any lookup is done.
        Preconditions.checkNotNull(bean, "The bean can not be null.");
        Class<? extends Customizer> customizerClass = findCustomizerClass(bean.getClass());
        if (customizerClass != null) {
            try {
                // Each call builds a fresh customizer through its nullary constructor, so callers
                // never share an instance.
                return customizerClass.newInstance();
            } catch (InstantiationException ex) {
                // customizer class can not be instantiated
                LOG.log(Level.INFO, MessageFormat.format("Unable to create instance of {0}", customizerClass), ex);
                // Instantiation failures are reported like a missing customizer, so callers cannot
                // tell the two apart.
                return null;
            } catch (IllegalAccessException ex) {
                // class or its nullary constructor is not accessible
                LOG.log(Level.INFO, MessageFormat.format("Unable to create instance of {0}", customizerClass), ex);
                return null;
            }
        }

        return null;
    }

    /**
     * Tries to find {@link Customizer} for the given {@link Class}. If provided {@link Class}, or it's {@link BeanInfo} doesn't define any custom
     * {@link Customizer} then {@link CommonCustomizerUtilities#findCustomizer(java.lang.Class) } is used to search for the customizer.
     * <p/>
     * @param clazz {@link Class} for which you're seeking its {@link Customizer} class
     * @return {@link Customizer} class associated with given bean or null if no such exists.
     */
    public static Class<? extends Customizer> findCustomizerClass(Class clazz) {
        Preconditions.checkNotNull(clazz, "The clazz can not be null");
        Class result = null;

        try {
            // Introspector also consults explicit BeanInfo classes, so a customizer declared in a
            // BeanInfo is found here.
            BeanInfo beanInfo = Introspector.getBeanInfo(clazz);
            BeanDescriptor bd = beanInfo.getBeanDescriptor();
            if (bd != null) {
                Class<?> customizerClass = bd.getCustomizerClass();

                // A declared customizer class that does not implement Customizer is ignored and
                // the fallback lookup is used instead.
                if (customizerClass != null && Customizer.class.isAssignableFrom(customizerClass)) {
                    result = customizerClass;
                }
            }
        } catch (IntrospectionException ex) {
            // customizer class can not be create from BeanInfo
            LOG.log(Level.INFO, MessageFormat.format("Unable to create BeanInfo for {0}", clazz), ex);
        }

        // Used both when no BeanInfo customizer is declared and when introspection failed.
        if (result == null) {
            result = CommonCustomizerUtilities.findCustomizer(clazz);
        }

        return result;
    }

    /**
     * Tries to find {@link Customizer} for the given {@link Object} and return it as {@link JComponent} to enable GUI editing fo the given {@link Object}.
     * In case that the given bean doesn't have associated {@link Customizer} specifically modeled for it, then {@link EmptyCustomizer} is returned instead.
     * To set the object this customizer edits use {@link Customizer#setObject(java.lang.Object) } method.
     * <p/>
     * @param bean object to find editing components for
     * @return this method never returns <code>null</code> but it can return {@link EmptyCustomizer} instead
     */
    public static JComponent findUICustomizer(Object bean) {
        return findUICustomizer(bean, true);
    }

    /**
     * Tries to find {@link Customizer} for the given {@link Object} set the given {@link Object} to this components and return it as {@link JComponent} to
     * enable GUI editing fo the given {@link Object}. In case that the given bean doesn't have associated {@link Customizer} specifically modeled for it,
     * then {@link EmptyCustomizer} is returned instead.
     * <p/>
     * @param bean     object to find editing components for
     * @param setObject flag whether to call {@link Customizer#setObject(java.lang.Object) } on newly created {@link Customizer}.
     * @return this method never returns <code>null</code> but it can return {@link EmptyCustomizer} instead
     */
    public static JComponent findUICustomizer(Object bean, boolean setObject) {
        Customizer customizer = findCustomizer(bean);
        // A customizer that is not a JComponent cannot be shown, so it is treated as missing and
        // setObject is never called on it.
        if (customizer != null && customizer instanceof JComponent) {
            if (setObject) {
                customizer.setObject(bean);
            }
            return (JComponent) customizer;
        }
        return new EmptyCustomizer();
    }

    /**
     * Checks whether the given {@link Object} has its {@link Customizer} specialized for it. It helps to check whether {@link BeanUtils#findUICustomizer(java.lang.Object) }
     * can return something different than {@link EmptyCustomizer}
     * <p/>
     * @param bean {@link Object} tested for specialized {@link Customizer}
     * @return <code>false</code> if the given {@link Object} doesn't have its custom {@link Customizer} meaning that {@link BeanUtils#findUICustomizer(java.lang.Object) }
     *         returns {@link EmptyCustomizer}. Returns <code>true</code> if there is custom {@link Customizer} for the given {@link Object}.
     */
    public static boolean hasUICustomizer(Object bean) {
        // This uses the same test as findUICustomizer. A null customizer is not an instance of
        // JComponent, so this is true exactly when findUICustomizer would not fall back to
        // EmptyCustomizer.
        return findCustomizer(bean) instanceof JComponent;
    }

    /**
     * {@link Object} which if returned by for {@link PropertyDescriptor#getValue(java.lang.String) } for property
     * {@link BeanUtils#DEFAULT_NODE_PROPERTY_VALUE} it will cause the proeprty value to be set to <code>null</code> after restore default value
     * <p/>
     */
    static public final Object DEFAULT_NODE_PROPERTY_VALUE_NULL = new Object();
    /**
     * Name of the attribute used to store the null value. When the property or property editor value to be shown is {@link Object} with {@link Object#toString() }
     * equal to the value of this attribute the value to shown will be translated to <code>null</code>. See {@link BeanUtils#propertyEditorWithNullValue(java.beans.PropertyEditor, java.lang.String) }
     * for further details.
     */
    static public final String NULL_VALUE_TEXT = "nullValueText";

    /**
     * Constructs descriptor for bean.
     * This is the main method used for analyzing the bean to construct nodes.
     *
     * @param bean the bean that we are analyzing
     * @param info introspection information for the bean (obtained from {@link Introspector#getBeanInfo})
     * @return descriptor for the bean
     *
     */
    static public BeanNode.Descriptor computeProperties(Object bean, BeanInfo info) {
        // The arrays inside the returned descriptor are modified in place below. The caller
        // receives the same descriptor with the wrapped properties substituted.
        BeanNode.Descriptor p = BeanNode.computeProperties(bean, info);

        // Wrap the properties in PropertySupport.Reflection instances
        // if they have a defaultNodePropertyValue attribute.
        wrapProperties(bean, info, p.property);
        // Hidden and expert properties are wrapped as well, so restore-to-default works whatever
        // category a property falls into.
        wrapProperties(bean, info, p.hidden);
        wrapProperties(bean, info, p.expert);

        return p;
    }

    /**
     * Replaces, in place, each property whose descriptor carries DEFAULT_NODE_PROPERTY_VALUE.
     * Every node property must have a descriptor of the same name in info; otherwise an
     * IllegalStateException is thrown.
     */
    private static void wrapProperties(final Object bean, BeanInfo info, Node.Property[] propertySet) {
        for (int i = 0; i < propertySet.length; i++) {
            Node.Property p = propertySet[i];

            // Find the property descriptor.
            // report in the case that the PropertyDescriptor is null.
            PropertyDescriptor pd = null;
            // Matching is by name only and the first descriptor wins. The scan repeats for every
            // property, which is linear in the descriptor count each time.
            for (PropertyDescriptor biProp : info.getPropertyDescriptors()) {
                if (biProp.getName().equals(p.getName())) {
                    pd = biProp;
                    break;
                }
            }
            if (pd == null) {
                throw new IllegalStateException("Cannot find property descriptor for " + p);
            }

            // PropertyDescriptor.getValue returns null for an absent attribute. That is why a null
            // default cannot be stored directly and needs the DEFAULT_NODE_PROPERTY_VALUE_NULL
            // marker.
            final Object defaultValue = pd.getValue(DEFAULT_NODE_PROPERTY_VALUE);
            if (defaultValue != null) {
                // Indexed properties keep their original, unwrapped form, so they offer no
                // restore-default action.
                if (pd instanceof IndexedPropertyDescriptor) {
                    LOG.log(Level.WARNING, "Revert to default is only supported for non-indexed properties: {0} in {1}", new Object[]{pd.getName(), bean.getClass().getName()});
                    continue;
                }

                // Found a default value, wrap the property in a PropertySupport.Reflection supporting default value.
                PropertySupport.Reflection support = new PropertySupport.Reflection(bean, pd.getPropertyType(), pd.getReadMethod(), pd.getWriteMethod()) {
                    @Override
                    public void restoreDefaultValue() throws IllegalAccessException, InvocationTargetException {
                        // The marker is a plain Object, so equals is identity. Only the exact
                        // DEFAULT_NODE_PROPERTY_VALUE_NULL instance maps to null.
                        if (DEFAULT_NODE_PROPERTY_VALUE_NULL.equals(defaultValue)) {
                            setValue(null);
                        } else {
                            setValue(defaultValue);
                        }
                    }

                    @Override
                    public boolean supportsDefaultValue() {
                        return true;
                    }

                    @Override
                    public PropertyEditor getPropertyEditor() {
                        PropertyEditor origEditor = super.getPropertyEditor();

                        // This reads the attribute from this wrapper, not from the descriptor. It
                        // works only because the attributes of the original property are copied
                        // onto the wrapper below.
                        Object nullText = getValue(NULL_VALUE_TEXT);
                        return nullText == null ? origEditor : propertyEditorWithNullValue(origEditor, nullText.toString());
                    }
                };

                // PropertySupport.Reflection knows only the type and accessors, so the name, texts
                // and editor class are copied from the original to keep the sheet looking the
                // same.
                support.setName(p.getName());
                support.setDisplayName(p.getDisplayName());
                support.setShortDescription(p.getShortDescription());
                support.setPropertyEditorClass(pd.getPropertyEditorClass());

                // All attributes are copied, including NULL_VALUE_TEXT, which getPropertyEditor
                // above depends on.
                for (Enumeration e = p.attributeNames(); e.hasMoreElements();) {
                    String aname = (String) e.nextElement();
                    support.setValue(aname, p.getValue(aname));
                }
                Object help = p.getValue("helpID"); // NOI18N
                if (help != null && help instanceof String) {
                    support.setValue("helpID", help); // NOI18N
                }

                // The caller's array now holds the wrapper, which also changes the descriptor
                // passed to computeProperties.
                propertySet[i] = support;
            }
        }
    }

    /**
     * Returns a property editor which has an addition support to handle <code>null</code> value.
     * When the proeprty editor is set with a context which has the property value to <code>null</code> it will show the <code>nullValue</code>
     * text. If the user enters the <code>nullValue</code> text in a GUI this property editor will set to property to <code>null</code> value set proeprty to
     * <code>null</code>.
     * <p/>
     * @param delegate  property editor that should have added support for handling <code>null</code> value. The editor delegates all its functions to the passed
     *                  property editor (see {@link ExPropertyEditor#attachEnv(org.openide.explorer.propertysheet.PropertyEnv)}).
     * @param nullValue text to be shown in GUI for <code>null</code> value of property being edited.
     * @return new {@link PropertyEditor} that should be used instead of passed one which delegates all its definition to the passed editor. In addition it
     *         handles <code>null</code> value to be shown as a <code>nullValue</code> text.
     * @throws NullPointerException if some of the parameters are <code>null</code>
     */
    public static PropertyEditor propertyEditorWithNullValue(final PropertyEditor delegate, final String nullValue) {
        // Null arguments fail here at creation rather than later while the editor is in use.
        if (delegate == null || nullValue == null) {
            throw new NullPointerException();
        }

        return new ExPropertyEditor() {
            @Override
            public void setValue(Object value) {
                delegate.setValue(value);
            }

            @Override
            public Object getValue() {
                return delegate.getValue();
            }

            @Override
            public boolean isPaintable() {
                // When the value is null the editor reports itself as not paintable. The sheet
                // then uses getAsText, which shows the null text, instead of letting the delegate
                // paint.
                return getValue() == null ? false : delegate.isPaintable();
            }

            @Override
            public void paintValue(Graphics gfx, Rectangle box) {
                delegate.paintValue(gfx, box);
            }

            @Override
            public String getJavaInitializationString() {
                return delegate.getJavaInitializationString();
            }

            @Override
            public String getAsText() {
                String text = delegate.getAsText();
                // Any delegate text equal to "null" is shown as nullValue, whether or not the
                // underlying value is actually null.
                if ("null".equals(text)) { // NOI18N
                    return nullValue;
                }
                return text;
            }

            @Override
            public void setAsText(String text) throws IllegalArgumentException {
                // Only an exact, case-sensitive match of nullValue sets null. All other text is
                // parsed by the delegate.
                if (nullValue.equals(text)) {
                    delegate.setValue(null);
                } else {
                    delegate.setAsText(text);
                }
            }

            public String[] getTags() {
                return delegate.getTags();
            }

            @Override
            public Component getCustomEditor() {
                return delegate.getCustomEditor();
            }

            @Override
            public boolean supportsCustomEditor() {
                return delegate.supportsCustomEditor();
            }

            @Override
            public void addPropertyChangeListener(PropertyChangeListener listener) {
                delegate.addPropertyChangeListener(listener);
            }

            @Override
            public void removePropertyChangeListener(PropertyChangeListener listener) {
                delegate.removePropertyChangeListener(listener);
            }

            @Override
            public void attachEnv(PropertyEnv env) {
                // If the delegate is a plain PropertyEditor, the environment is dropped and the
                // delegate never sees it.
                if (delegate instanceof ExPropertyEditor) {
                    ((ExPropertyEditor) delegate).attachEnv(env);
                }
            }
        };
    }

    /**
     * Opens dialog to customize {@link Node Nodes} in property sheet.
     * <p/>
     * @param nodes {@link Node Nodes} to be customized.
     * @return <code>false</code> if dialog was not able to be opened <code>true</code> in all other cases.
     */
    public static boolean openPropertySheetForNode(final Node... nodes) {
        try {
            JComponent component = new PropertiesEditor(nodes);
            component.setPreferredSize(new Dimension(600, 410));
            JButton close = new JButton(NbBundle.getMessage(BeanUtils.class, "LBL_Close"));
            String title;
            if(nodes.length == 0) {
                title = NbBundle.getMessage(BeanUtils.class, "TITLE_CustomizeSettings");
            } else if (nodes.length == 1) {
                title = NbBundle.getMessage(BeanUtils.class, "TITLE_CustomizeSettings_WithName", nodes[0].getDisplayName());
            } else {
                // Several nodes share one title, built from their names by MergingNode.
                title = NbBundle.getMessage(BeanUtils.class, "TITLE_CustomizeSettings_WithName", MergingNode.getConcatenatedName(nodes, MergingNode.MAX_NAMES));
            }
            // The dialog is modal, with a single Close button that is also the default option.
            final DialogDescriptor dd = new DialogDescriptor(component, title, true, new Object[]{close}, close, DialogDescriptor.DEFAULT_ALIGN, null, null);
            // For a modal descriptor this call blocks until the dialog is closed.
            DialogDisplayer.getDefault().notify(dd);
            // Returns true however the dialog was closed. There is no cancel, so edits made in the
            // sheet are not undone.
            return true;
        } catch(IntrospectionException ie) {
            // Only an IntrospectionException from building the editor makes this return false.
            LOG.log(Level.INFO, null, ie);
        }
        return false;
    }

    /**
     * Panel showing a property sheet for the given {@link Node Nodes}, used by {@link BeanUtils#openPropertySheetForNode(org.openide.nodes.Node[]) }
     */
    public static final class PropertiesEditor extends JPanel implements ExplorerManager.Provider {
        private final ExplorerManager manager;
        private final PropertySheetView psv;

        public PropertiesEditor(Node... nodes) throws IntrospectionException {
            manager = new ExplorerManager();
            try {
                // Several nodes are placed as children of a synthetic root, so they can be
                // selected together in one sheet.
                if(nodes.length > 1) {
                    Children.Keys<Node> ch = new KeysImpl(nodes);
                    Node root = new AbstractNode(ch);
                    manager.setRootContext(root);
                    // ExplorerManager only accepts selected nodes that lie under its root context.
                    // Passing true computes the children now, so the filter nodes exist before
                    // they are selected.
                    manager.setSelectedNodes(root.getChildren().getNodes(true)); // force the children to be computed
                } else if(nodes.length == 1) {
                    // A single node acts as its own root context so that it can be selected.
                    manager.setRootContext(nodes[0]);
                    manager.setSelectedNodes(nodes);
                }
            } catch(PropertyVetoException ex) {
                LOG.log(Level.INFO, ex.getMessage(), ex);
            }
            // The view locates the manager through the nearest ancestor that implements
            // ExplorerManager.Provider, which is this panel once the view is added.
            psv = new PropertySheetView();
            setLayout(new BorderLayout());
            add(psv, BorderLayout.CENTER);
        }

        @Override
        public ExplorerManager getExplorerManager() {
            return manager;
        }

        private static class KeysImpl extends ChildrenKeys<Node> {

            public KeysImpl(Node... nodes) {
                setKeysInEDT(nodes);
            }

            @Override
            protected Node[] createNodes(Node key) {
                // A node can have only one parent. Wrapping each key in a FilterNode leaves the
                // original node where it already sits.
                return new Node[]{new FilterNode(key)};
            }
        }
    }

    private BeanUtils() {
    }
}
