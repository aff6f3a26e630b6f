// Stand-in for BottomBar's (com.roughike:bottom-bar) select listener; the library is not served by
// any registry.
package com.roughike.bottombar;

public interface OnTabSelectListener {

    void onTabSelected(int tabId);
}
