/*
 * Callback that ShowFullScreen forwards a full-screen on or off request to.
 */
package com.zenvonor.academy.helper;

public interface FullScreen {
    void fullscreen(boolean isFull);
}
