// Stand-in for FlycoTabLayout (com.flyco.tablayout), a tab strip library not served by any
// registry: the listener its tab strip reports tab taps to.
package com.flyco.tablayout.listener;

public interface OnTabSelectListener {
    void onTabSelect(int position);

    void onTabReselect(int position);
}
