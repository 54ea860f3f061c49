package com.yt.browser.core.impl.tab;

/**
 * Tab bookkeeping: how a tab came into being.
 */
public class TabUma {
    /** The state a tab was created in. */
    public enum TabCreationState {
        /** Created and shown at once. */
        LIVE_IN_FOREGROUND,
        /** Created behind the current tab. */
        LIVE_IN_BACKGROUND,
        /** Rebuilt from saved state at start. */
        FROZEN_ON_RESTORE,
    }
}
