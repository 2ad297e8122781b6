package com.im.commons.progress;

/**
 * An object that is locked for writing by {@link DFEnvironmentRW#prepareAndAccessWrite(DFLockable, Runnable)}.
 */
public interface DFLockable {
}
