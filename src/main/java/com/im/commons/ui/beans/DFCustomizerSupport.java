package com.im.commons.ui.beans;

import com.im.commons.ui.UIUtilities;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeListenerProxy;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;

import org.openide.util.NbBundle;
import org.openide.util.WeakListeners;

/**
 * The support class to help implementing a {@link DFCustomizer}.
 */
public class DFCustomizerSupport implements PropertyChangeListener {

    /**
     * Logger for this class.
     */
    private static final Logger LOG = Logger.getLogger(DFCustomizerSupport.class.getName());
    /**
     * The component whose property modifications will be forwarded.
     */
    private JComponent component;
    /**
     * [Property name, UI component] map.
     */
    private Map<String, JComponent> propMap;
    /**
     * Contains properties for all components in component map
     */
    private Map<JComponent, String> compMap;
    /**
     * The listener on all UI components.
     */
    private final AllWidgetsListener wListener;
    /**
     * Handling of widget changes (for write logging of bean changes)
     */
    private boolean privateIgnoreWidgetChanges;
    /**
     * Handling of widget changes public method
     */
    private boolean publicIgnoreWidgetChanges;
    /**
     * Handling of bean changes.
     */
    private boolean ignoreBeanChanges;
    /**
     * Handling of bean changes.
     */
    private String ignoreBeanChangesForProperty;
    /**
     * True is all components are in correct state.
     */
    private boolean dataValid;
    /**
     * True if any changes were done on this customizer.
     */
    private boolean modified;
    /**
     * Error message displayed to user when the customizer is in invalid state.
     */
    private String message;
    /**
     * Component allowing its client to specify that they should not be displayed
     */
    public static final JLabel INVISIBLE_VALUE = new JLabel(NbBundle.getMessage(DFCustomizerSupport.class, "LBL_invisible"));

    /**
     * Constructor.
     * <p/>
     * @param component Customizer's component. Must not be null.
     * @param propMap   Map of properties and its UI components. Must not be null. Uique instance of component must be used for each property. Otherwise some
     *                  property changes won't be propagated to some UI components.
     */
    public DFCustomizerSupport(JComponent component, Map<String, JComponent> propMap) {
        // Listeners are attached only here. Components put into propMap later are never listened
        // to. Neither argument may be null.
        this.component = component;
        this.propMap = propMap;
        this.dataValid = true;
        this.modified = false;
        wListener = new AllWidgetsListener();
        privateIgnoreWidgetChanges = false;
        publicIgnoreWidgetChanges = false;
        ignoreBeanChangesForProperty = null;

        message = "";

        // This is the inverse of propMap. If one component is registered for two properties, it
        // keeps only one of the names, which is why each property needs its own component
        // instance.
        compMap = new HashMap<JComponent, String>();
        for(String propName : propMap.keySet()) {
            JComponent comp = propMap.get(propName);
            // save single reference to component instance, which is used
            // to determine whether the event source component equals its property
            compMap.put(comp, propName);

            // INVISIBLE_VALUE is a single static label shared by every support, so nothing is ever
            // attached to it.
            if(comp == INVISIBLE_VALUE) {
                // Do nothing.
            } else if(comp instanceof JTextComponent) {
                Document doc = ((JTextComponent) comp).getDocument();
                // The widget holds only a weak reference to wListener, but this support holds it
                // strongly through a field. Listening therefore stops once the support becomes
                // unreachable, and the widget does not keep the support alive.
                DocumentListener wl = WeakListeners.document(wListener, doc);
                doc.addDocumentListener(wl);
            } else if(comp instanceof JComboBox) {
                ItemListener wl = WeakListeners.create(ItemListener.class, wListener, comp);
                ((JComboBox) comp).addItemListener(wl);
            } else if(comp instanceof JCheckBox) {
                ItemListener wl = WeakListeners.create(ItemListener.class, wListener, comp);
                ((JCheckBox) comp).addItemListener(wl);
            } else if(comp instanceof JRadioButton) {
                ItemListener wl = WeakListeners.create(ItemListener.class, wListener, comp);
                ((JRadioButton) comp).addItemListener(wl);
            } else if(comp instanceof JList) {
                ListSelectionListener wl = WeakListeners.create(ListSelectionListener.class, wListener, comp);
                ((JList) comp).addListSelectionListener(wl);
            } else if(comp instanceof JTable) {
                // Every property change on a table counts as an edit, including ones not caused by
                // the user.
                PropertyChangeListener wl = WeakListeners.propertyChange(wListener, comp);
                ((JTable) comp).addPropertyChangeListener(wl);
            } else if(comp instanceof JLabel) {
                // Do nothing.
                LOG.log(Level.FINE, "DFCustomizerSupport will not listen on JLabel: {0}", comp);
            } else {
                // A Throwable is logged so that the stack shows who registered the unsupported
                // component. No listener is attached to it.
                LOG.log(Level.INFO, null, new Throwable(
                        "Unsupported component " + comp.getClass() + " in DFCustomizerSupport."));
            }
        }
    }

    /**
     * Sets whether all changes, all widget updates from attached listeners
     * (listeners of button, text field, combo box, ...)
     * will be temporary ignored or not. There can be more sources of this call, i.e.:
     * <li> attempt to load new settings
     * <li> prevent to inform other components about changes, because some
     * other operation needs to be performed within one widget change.
     * <p/>
     * Must be called before the following operation:
     * 1. <code>setIgnoreWidgetChanges(true);</code>
     * 2. e.g. <code>setIsModified(false);</code>
     * 3.a <code>component.setText("abc");</code>
     * 3.b modify all other component, even call custom delegate methods or something like that
     * 4. (optionally - depends on client's decision) other final stuff, which
     * needs to be done when all changes are done
     * 5. <code>setIgnoreWidgetChanges(false);</code>
     *
     * @param ignore true - ignore all changes from attached listeners, false - not ignore
     */
    public void setIgnoreWidgetChanges(boolean ignore) {
        // This flag is separate from privateIgnoreWidgetChanges, so the reset in propertyChange
        // never clears a flag the client has set.
        this.publicIgnoreWidgetChanges = ignore;
    }

    /**
     * Gets the state of widget changes ignorance.
     *
     * @return <code>true</code> if the ignore widget changes is turned on, otherwise <code>false</code>
     */
    public boolean isIgnoreWidgetChanges() {
        return publicIgnoreWidgetChanges;
    }

    /**
     * Returns true if all changes from bean are temporarily ignored and not widgtet information is
     * updated
     */
    public boolean isIgnoreBeanChanges() {
        return ignoreBeanChanges;
    }

    /**
     * Works same as {@link #setIgnoreBeanChanges(boolean) } but for only one property
     * So only updates of this property will be ignored
     * <p/>
     * @param propertyToIgnore name of the property whose bean changes will be ignored
     */
    public void setIgnoreBeanChangesForThisPropertyOnly(String propertyToIgnore) {
        // Bean changes stay ignored for this property until setIgnoreBeanChanges is called, which
        // also clears the property filter.
        this.ignoreBeanChanges = true;
        ignoreBeanChangesForProperty = propertyToIgnore;
    }

    /**
     * When true then all changes from bean are temporarily ignored and not widget information is
     * updated - it can occur when there is much more changes done in bean and during
     * all these changes any updates of GUI, dialogs ... would be undesirable
     * It is better to do all data operations between two calls: setIgnoreBeanChanges(true) -> do operations -> setIgnoreBeanChanges(false)
     * than would be better to call after each write a 'lock' like 'setIgnoreBeanChanges(true/false)'
     * Don't forget ensure that this variable is false before attach listener and changing of bean in GUI???,
     * otherwise it will not work!!!
     * <p/>
     * @param ignore if true ignore if not take all changes
     */
    public void setIgnoreBeanChanges(boolean ignore) {
        // The filter is cleared first, so true ignores every property and false stops ignoring
        // entirely.
        this.ignoreBeanChangesForProperty = null;
        this.ignoreBeanChanges = ignore;
    }

    /**
     * Switches validity of {@link DFCustomizer} value and fire property change if there was any change.
     */
    public void setDataValid(boolean dataValid) {
        if (this.dataValid != dataValid) {
            this.dataValid = dataValid;
            // The old value can be given as the negation because this line is reached only when
            // the value actually changes.
            component.firePropertyChange(DFCustomizer.PROP_DATA_VALID, !dataValid, dataValid);
        }
    }

    /**
     * Checks if the actual data in {@link JComponent}s within {@link DFCustomizer} are valid.
     * <p/>
     * @return true if data is valid. Otherwise false.
     */
    public boolean isDataValid() {
        return dataValid;
    }

    /**
     * Switches modification state of {@link DFCustomizer} value and fire property change if there was any change.
     */
    public void setModified(boolean modified) {        
        if (this.modified != modified) {
            this.modified = modified;
            component.firePropertyChange(DFCustomizer.PROP_MODIFIED, !modified, modified);
        }
    }

    /**
     * Indicates whether value within {@link DFCustomizer} has been modified.
     * <p/>
     * @return <code>true</code> if actual value is modified value. Otherwise false.
     */
    public boolean isModified() {
        return modified;
    }

    /**
     * Sets error message and fires property change if there was any change.
     * <p/>
     * @param msg Message to be stored. <code>null</code> is stored as an empty message.
     */
    public void setErrorMessage(String msg) {
        String oldMsg = message;
        // Null is stored as an empty string, so message is never null and the equals call above
        // never fails.
        message = msg == null ? "" : msg; // NOI18N
        if (!oldMsg.equals(message)) {
            PropertyChangeEvent evt = new PropertyChangeEvent(component, DFCustomizer.PROP_ERROR_MESSAGE, oldMsg, message);
            // Component.firePropertyChange with Object values is protected, so the listeners of
            // the component are notified directly, on the caller's thread. A listener added for
            // one property comes wrapped in a proxy that would pass it any event, so only those
            // added for the error message are called.
            for (PropertyChangeListener l : component.getPropertyChangeListeners()) {
                if (!(l instanceof PropertyChangeListenerProxy)
                        || DFCustomizer.PROP_ERROR_MESSAGE.equals(((PropertyChangeListenerProxy) l).getPropertyName())) {
                    l.propertyChange(evt);
                }
            }
        }
    }

    /**
     * Gets error message.
     * <p/>
     * @return error message. Never null.
     */
    public String getErrorMessage() {
        return message;
    }

    //============================================= METHODS FOR CUSTOMIZER: ===================================================
    /**
     * Checks state of {@link DFCustomizerSupport} before applying its changes.
     */
    public boolean checkApplyCall() {
        // Applying invalid data is refused with an exception. The return value tells the caller
        // whether there is anything to apply.
        if (!isDataValid()) {
            throw new IllegalStateException(NbBundle.getMessage(DFCustomizerSupport.class, "EXC_internal_customizerNotValid", component.getClass().getName()));
        }
        return isModified();
    }

    //==================================== MANDATORY LISTENERS on DFEnvironment objects  ======================================
    /**
     * Reflects message written to {@link DFEnvironment}.
     */
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        String propName = evt.getPropertyName();
        // Events with a null name, or for properties without a widget, are ignored.
        if (propName != null && this.propMap.containsKey(propName)) {
            // condition
            if (this.ignoreBeanChanges) {
                // With no single property set, every property is ignored; otherwise only the named
                // one is ignored.
                if (this.ignoreBeanChangesForProperty == null || this.ignoreBeanChangesForProperty.equals(propName)) {
                    // ignore
                    return;
                }
            }
            // logic
            JComponent c = this.propMap.get(propName);
            // Widget listeners fire synchronously while the bean value is copied into the widget.
            // This flag keeps that update from marking the customizer modified or from being
            // written back to the bean.
            privateIgnoreWidgetChanges = true; // avoid possible loop
            propertyValueChanged(propName, c);
            privateIgnoreWidgetChanges = false;
        }

    }
    //============================================= Overrideable method ===================================================
    // These methods are just empty implementations of void methods. Thy can be
    // overriden by client to reflect easily bean change or widget change.
    //******************************************************************************************************************

    /**
     * The default implementation is empty. You can override this method to reflect any change
     * in an environment in the related widget.
     */
    protected void propertyValueChanged(String propertyName, JComponent component) {
        // empty
    }

    /**
     * The default implementation is empty. You can override this method to reflect any change
     * in the specified (changed) widget to an environment.
     */
    protected void widgetValueChanged(String propertyName, JComponent component) {
        // empty
    }

    /**
     * Returns true if the {@link DFCustomizer#PROP_FORCE_READ_ONLY} attribute is set to true
     */
    public boolean isForceReadOnly() {
        Boolean forceRo = (Boolean) this.component.getClientProperty(DFCustomizer.PROP_FORCE_READ_ONLY);
        // A missing client property means false. A value that is not a Boolean throws
        // ClassCastException.
        return forceRo != null ? forceRo.booleanValue() : false;
    }

    //============================================= LISTENER ON WIDGETS ===================================================
    /**
     * Listens on any changes of all widgets in the given component.
     */
    private final class AllWidgetsListener extends DocumentAdapter
            implements ItemListener, ChangeListener, PropertyChangeListener,
            ListSelectionListener {

        @Override
        public void change(DocumentEvent e) {
            Document eventDoc = e.getDocument();
            // A document event carries only the document, so the owning text component is found by
            // scanning, and the first component sharing that document wins.
            for (final JComponent c : compMap.keySet()) {
                if (!(c instanceof JTextComponent)) {
                    continue;
                }
                Document compDoc = ((JTextComponent) c).getDocument();
                if (compDoc == eventDoc) {
                    postWidgetValueChanged(c);
                    break;
                }
            }
        }

        @Override
        public void stateChanged(ChangeEvent e) {
            postWidgetValueChanged((JComponent) e.getSource());
        }

        @Override
        public void itemStateChanged(ItemEvent e) {
            // Combo boxes and radio buttons fire a deselect and a select for one change, so only
            // the select is handled. For a check box, unchecking is a change too.
            if (e.getStateChange() == ItemEvent.SELECTED || e.getSource() instanceof JCheckBox) {
                postWidgetValueChanged((JComponent) e.getSource());
            }
        }

        @Override
        public void propertyChange(PropertyChangeEvent e) {
            postWidgetValueChanged((JComponent) e.getSource());
        }

        @Override
        public void valueChanged(ListSelectionEvent e) {
            postWidgetValueChanged((JComponent) e.getSource());
        }

        private void postWidgetValueChanged(final JComponent c) {
            // While any flag is set or the customizer is read-only, widget edits neither mark it
            // modified nor reach widgetValueChanged.
            if (privateIgnoreWidgetChanges
                    || publicIgnoreWidgetChanges
                    || isForceReadOnly()) {
                return;
            }
            // Modified is set immediately, while widgetValueChanged runs from the Runnable given
            // to UIUtilities.invokeInAwtOrLater. The ignore flags are checked now, not when it
            // runs.
            setModified(true);
            UIUtilities.invokeInAwtOrLater(new Runnable() {
                @Override
                public void run() {
                    widgetValueChanged(compMap.get(c), c);
                }
            });
        }
    }
}
