// Stand-in for com.youth.banner 1.x (served by no registry reachable here; 2.x has another API):
// only the members the app calls. The banner shows its images one at a time through the image
// loader and reports a tap with the shown position.
package com.youth.banner.loader;

import android.content.Context;
import android.view.View;

public interface ImageLoaderInterface<T extends View> {
    void displayImage(Context context, Object path, T imageView);

    T createImageView(Context context);
}
