/*
 * Final, empty BaseImageLoader subclass that HomeFragment hands to its banner for loading images.
 */
package app.home.fragments;

import loader.BaseImageLoader;

public final class BannerImageLoader
        extends BaseImageLoader
{
}
