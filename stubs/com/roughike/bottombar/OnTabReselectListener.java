// Stand-in for BottomBar's (com.roughike:bottom-bar) reselect listener; the library is not served
// by any registry.
package com.roughike.bottombar;

public interface OnTabReselectListener {

    void onTabReSelected(int tabId);
}
