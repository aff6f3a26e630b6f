// Stand-in for BottomBar's (com.roughike:bottom-bar) tab selection interceptor; the library is not
// served by any registry. Asked before a tapped tab is selected.
package com.roughike.bottombar;

public interface TabSelectionInterceptor {

    /**
     * Returns true to keep the tab with oldTabId selected instead of the tapped newTabId.
     */
    boolean shouldInterceptTabSelection(int oldTabId, int newTabId);
}
