package com.im.commons.progress;

/**
 * Tells the user about errors of background tasks. The notifier is looked up as
 * {@code Lookup.getDefault().lookup(ErrorNotifier.Notifier.class)}.
 */
public final class ErrorNotifier {

    private ErrorNotifier() {
    }

    public interface Notifier {

        /**
         * Tells the user that the task failed.
         *
         * @param exc the failure
         * @param message name of the task that failed, e.g. "Saving file"
         */
        void notifyUser(Throwable exc, String message);
    }
}
