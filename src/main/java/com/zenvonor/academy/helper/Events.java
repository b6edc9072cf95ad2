/*
 * Event types for the shared EventBus: FullScreenNotify carries a full-screen flag, and StopPlay
 * carries no data.
 */
package com.zenvonor.academy.helper;

public class Events {

    public static class FullScreenNotify {
        public final boolean fullscreen;

        public FullScreenNotify(boolean fullscreen) {
            this.fullscreen = fullscreen;
        }
    }

    public static class StopPlay {
    }
}
