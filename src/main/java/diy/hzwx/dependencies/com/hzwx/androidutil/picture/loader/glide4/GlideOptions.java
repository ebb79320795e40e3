package diy.hzwx.dependencies.com.hzwx.androidutil.picture.loader.glide4;

import com.bumptech.glide.request.RequestOptions;

/**
 * The options type GlideRequests keeps as its defaults.
 */
public final class GlideOptions extends RequestOptions {
}
