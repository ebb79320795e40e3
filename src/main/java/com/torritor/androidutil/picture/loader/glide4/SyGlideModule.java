/*
 * An empty AppGlideModule marked @GlideModule so Glide's annotation processor generates the app
 * module; @Keep stops shrinking from removing it.
 */
package com.torritor.androidutil.picture.loader.glide4;

import androidx.annotation.Keep;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

@GlideModule
@Keep
public class SyGlideModule extends AppGlideModule {

}
