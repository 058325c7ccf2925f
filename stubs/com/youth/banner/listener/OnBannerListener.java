// Stand-in for com.youth.banner 1.x (served by no registry reachable here; 2.x has another API):
// only the members the app calls. The banner shows its images one at a time through the image
// loader and reports a tap with the shown position.
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
