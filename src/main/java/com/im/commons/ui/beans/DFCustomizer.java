package com.im.commons.ui.beans;

import com.im.commons.progress.DFEnvironmentRW;
import com.im.commons.progress.DFLockable;

import java.beans.Customizer;

/**
 * Extended interface for {@link Customizer}. It provides methods for editing of bean by GUI.
 */
public interface DFCustomizer extends Customizer {

    /**
     * <code>boolean</code> property indicating whether the customizer should set all {@link JComponent JComponents} to read-only mode.
     */
    public static final String PROP_FORCE_READ_ONLY = "forceReadOnly"; // NOI18N

    /**
     * <code>boolean</code> property indicating whether data in {@link JComponent JComponents} of this {@link Customizer} are valid.
     */
    public static final String PROP_DATA_VALID = "dataValid"; // NOI18N

    /**
     * <code>boolean</code> property indicating whether data in {@link JComponent JComponents} of this {@link Customizer} were modified.
     */
    public static final String PROP_MODIFIED = "modified"; // NOI18N

    /**
     * {@link String} property storing any error message issued during the customization/editing process.
     */
    public static final String PROP_ERROR_MESSAGE = "errorMessage"; // NOI18N

    /**
     * {@link Map}&lt;Property name, {@link JComponent} editing that property&gt; property holding {@link Map} of the bean property names to the {@link JComponent}
     * otherwise these properties are not read nor writen to {@link JComponent JComponents}.
     */
    public static final String PROP_UI_PROPERTIES = "uiProperties"; // NOI18N

    /**
     * Indicates whether all {@link JComponent}s of {@link Customizer} has valid data. When it returns <code>false</code> calling {@link DFCustomizer#applyChanges()}
     * throws {@link IllegalStateException}.
     * <p/>
     * @return <code>true</code> if data within {@link JComponent}. of this {@link Customizer} are ok.
     */
    public boolean isDataValid();

    /**
     * Indicates whether data within {@link JComponent}s of this {@link Customizer} were modified. When the data were not modified {@link DFCustomizer#applyChanges()} does
     * nothing.
     * <p/>
     * @return <code>true</code> if data within {@link JComponent}. of this {@link Customizer} were changed.
     */
    public boolean isModified();

    /**
     * Returns any error message.
     * <p/>
     * @return Returns any error message. Or null when no error occurs.
     */
    public String getErrorMessage();

    /**
     * Call this method to apply all GUI changes to the {@link Object set} to this {@link Customizer} using {@link Customizer#setObject(java.lang.Object) }
     * method. To check the internal state if changing is valid use the {@link DFCustomizer#isDataValid()} method.
     * <p/>
     * @throws IllegalStateException when {@link DFCustomizer} is in invalid (failed verification) state.
     */
    public void applyChanges();

    /**
     * Calls {@link DFCustomizer#applyChanges()} under the write lock {@link DFEnvironmentRW#prepareAndAccessWrite(com.im.commons.progress.DFLockable, java.lang.Runnable) }.
     */
    public void applyChanges(DFEnvironmentRW writeEnv);

    /**
     * @return {@link DFLockable} or <code>null</code> if no {@link DFLockable} can be returned
     */
    public DFLockable getLockable();

    /**
     * Overrides all changes done on this customizer that has not yet been applied. If the customizer was in unmodified state yet it must be ready for right using
     * at all times.
     */
    public void cancelChanges();

}
