package com.im.commons.progress;

/**
 * Environment giving write access to a {@link DFLockable}.
 */
public interface DFEnvironmentRW {

    /**
     * Runs the operation while the write lock of the lockable is held.
     *
     * @param lockable the object to lock
     * @param operation the operation to run under the lock
     */
    void prepareAndAccessWrite(DFLockable lockable, Runnable operation);
}
