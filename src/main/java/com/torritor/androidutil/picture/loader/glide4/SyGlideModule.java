package com.torritor.androidutil.picture.loader.glide4;

import android.support.annotation.Keep;

import diy.game.depend.com.bumptech.glide.annotation.GlideModule;
import diy.game.depend.com.bumptech.glide.module.AppGlideModule;

/**
 * The GlideModule annotation makes Glide's annotation processor generate the app-wide Glide setup
 * from this class, and Keep stops shrinking from removing it.
 */
@GlideModule
@Keep
public class SyGlideModule extends AppGlideModule {

}
