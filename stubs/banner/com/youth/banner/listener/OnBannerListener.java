// Stand-in for the banner library's (1.4) click listener, which no registry serves at that version:
// told the position of the banner image that was tapped.
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
