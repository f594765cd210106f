// Stand-in for the banner library's (1.4) image loader base, which no registry serves at that
// version: the app subclasses it to put each banner image into its ImageView.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {

    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
