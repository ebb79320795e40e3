/*
 * Declares the app's Glide module, keeping every AppGlideModule default.
 */
package diy.hzwx.dependencies.com.hzwx.androidutil.picture.loader.glide4;

import com.bumptech.glide.module.AppGlideModule;

public class SyGlideModule extends AppGlideModule {
}
