// Stand-in for the Banner library 1.4 (not served by the registry): called with the clicked page.
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
