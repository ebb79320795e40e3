/*
 * Adapts Glide 4 to the SyIMG loader interface. Each with(...) wraps a Glide RequestManager in a
 * GlideLoad, whose load(...) picks a GIF or drawable request builder and wraps it in a Config. The
 * Config gathers options by replacing its builder, then runs with into() or preload(). The
 * application-scoped methods downloadCache and getBitmap need init() to have stored the
 * Application first, and throw a RuntimeException otherwise.
 */
package com.torritor.androidutil.picture.loader.glide4;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;

import com.torritor.android.util.picture.loader.SyIMG;
import com.torritor.auto.service.SingleInstance;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.util.concurrent.ExecutionException;

@SingleInstance(
        implPackageName = "com.torritor.android.util.picture.loader",
        implSimpleName = "SyIMG",
        name = "Picture",
        packageName ="com.torritor.android.util.picture.loader"
)
public class GlideMake implements SyIMG {

    /**
     * Set only by init and read only by downloadCache and getBitmap; it stays null until init
     * runs, which the guards below check.
     */
    private Application application;

    @Override
    public void init(Application application) {
        this.application = application;
    }

    @Override
    public Load with(Activity activity) {
        return new GlideLoad(Glide.with(activity));
    }

    @Override
    public Load with(FragmentActivity activity) {
        return new GlideLoad(Glide.with(activity));
    }

    @Override
    public Load with(Fragment fragment) {
        return new GlideLoad(Glide.with(fragment));
    }

    @Override
    public Load with(View view) {
        return new GlideLoad(Glide.with(view));
    }

    @Override
    public Load with(Context context) {
        return new GlideLoad(Glide.with(context));
    }

    @Override
    public void downloadCache(String url) {
        // Fails fast with a RuntimeException rather than handing a null Application to Glide.with.
        if (application == null) {
            throw new RuntimeException("还未初始化，在Application中调用 SyIMG.get().init(application);");
        }
        // DiskCacheStrategy.ALL keeps both the fetched data and the decoded result on disk, and
        // preload fetches without any view target.
        Glide.with(application).load(url)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .preload();
    }

    @Override
    public void downloadCache(String url, int needWidth, int needHeight) {
        if (application == null) {
            throw new RuntimeException("还未初始化，在Application中调用 SyIMG.get().init(application);");
        }
        // No disk strategy is set here, so Glide's default applies; the preload is sized to
        // needWidth by needHeight.
        Glide.with(application).load(url)
                .preload(needWidth, needHeight);
    }

    @Override
    public Bitmap getBitmap(String url) throws ExecutionException, InterruptedException {
        if (application == null) {
            throw new RuntimeException("还未初始化，在Application中调用 SyIMG.get().init(application);");
        }
        // DiskCacheStrategy.NONE makes Glide neither read nor write the disk cache, and
        // submit().get() blocks the calling thread until the bitmap is decoded, so this must be
        // called off the main thread.
        return Glide.with(application).asBitmap()
                .diskCacheStrategy(DiskCacheStrategy.NONE).load(url).submit().get();
    }

    public static class GlideLoad implements Load {
        private final RequestManager requestManager;

        public GlideLoad(RequestManager requestManager) {
            this.requestManager = requestManager;
        }

        @Override
        public Config load(String url) {
            // The suffix check is case-sensitive and looks only at the string's end, so "a.GIF" or
            // "a.gif?x=1" take the drawable path; a null url throws NullPointerException.
            if (url.endsWith(".gif")) {
                return new GlideGifConfig(requestManager.asGif().load(url));
            }
            return new GlideDrawableConfig(requestManager.load(url));
        }

        @Override
        public Config load(Bitmap bitmap) {
            return new GlideDrawableConfig(requestManager.load(bitmap));
        }

        @Override
        public Config load(@DrawableRes int drawableId) {
            return new GlideDrawableConfig(requestManager.load(drawableId));
        }

        @Override
        public void cache(String url) {
            // Unlike a Config, this preload sets no DiskCacheStrategy, so Glide's default caching
            // applies.
            requestManager.load(url).preload();
        }
    }

    /**
     * RequestBuilder option methods return the builder to use, so every option reassigns load; the
     * last call for a slot wins, e.g. defaultRes(a) then error(b) gives placeholder a and error b.
     */
    private static abstract class AbstractConfig<T> implements Config {

        protected RequestBuilder<T> load;

        public AbstractConfig(RequestBuilder<T> load) {
            // Every Config starts with DiskCacheStrategy.ALL before any option is applied.
            this.load = load.diskCacheStrategy(DiskCacheStrategy.ALL);
        }

        @Override
        public Config defaultRes(Drawable drawable) {
            load = load.placeholder(drawable).error(drawable);
            return this;
        }

        @Override
        public Config defaultRes(int res) {
            load = load.placeholder(res).error(res);
            return this;
        }

        @Override
        public Config placeholder(Drawable drawable) {
            load = load.placeholder(drawable);
            return this;
        }

        @Override
        public Config placeholder(int res) {
            load = load.placeholder(res);
            return this;
        }

        @Override
        public Config error(Drawable drawable) {
            load = load.error(drawable);
            return this;
        }

        @Override
        public Config error(int res) {
            load = load.error(res);
            return this;
        }

        @Override
        public Config fitCenter() {
            // The optional variants apply the transformation only to resource types that support
            // it, instead of failing for the others.
            load = load.optionalFitCenter();
            return this;
        }

        @Override
        public Config centerCrop() {
            load = load.optionalCenterCrop();
            return this;
        }

        @Override
        public Config centerInside() {
            load = load.optionalCenterInside();
            return this;
        }

        @Override
        public void into(ImageView imageView) {
            // Nothing is fetched until into or preload is called on the accumulated builder.
            load.into(imageView);
        }

        @Override
        public void preload() {
            load.preload();
        }
    }

    private static class GlideDrawableConfig extends AbstractConfig<Drawable> {
        public GlideDrawableConfig(RequestBuilder<Drawable> load) {
            super(load);
        }

        @Override
        public Config listener(final Listener listener){
            // Both callbacks return false so Glide still sets the loaded image, or the error
            // drawable, on the target after notifying the listener.
            load = load.listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target,
                                            boolean isFirstResource) {
                    listener.loadFinish(false);
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
                                               DataSource dataSource, boolean isFirstResource) {
                    listener.loadFinish(true);
                    return false;
                }
            });
            return this;
        }
    }

    /**
     * Same listener wiring as the drawable config, but typed for GifDrawable, since load(String)
     * builds GIF requests with asGif().
     */
    private static class GlideGifConfig extends AbstractConfig<GifDrawable> {
        public GlideGifConfig(RequestBuilder<GifDrawable> load) {
            super(load);
        }

        @Override
        public Config listener(final Listener listener){
            load = load.listener(new RequestListener<GifDrawable>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<GifDrawable> target,
                                            boolean isFirstResource) {
                    listener.loadFinish(false);
                    return false;
                }

                @Override
                public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target,
                                               DataSource dataSource, boolean isFirstResource) {
                    listener.loadFinish(true);
                    return false;
                }
            });
            return this;
        }
    }

}
