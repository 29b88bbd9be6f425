/*
 * Runs work on a fresh thread and blocks the caller until that thread ends.
 */
package com.jalriria.playlinksdk.system.utilities;

public class DispatchHandler {
    /**
     * Runs the runnable on a background thread and returns once it has finished, so blocking
     * calls that may not run on the main thread can be made from it.
     */
    public void syncDispatchToBackground(Runnable runnable) {
        Thread thread = new Thread(runnable, "PlayLinkDispatch");
        thread.start();
        try {
            thread.join();
        } catch (InterruptedException e) {
            // An interrupted caller returns early while the work may still be running, and the
            // interrupt flag is restored for it.
            Thread.currentThread().interrupt();
        }
    }
}
