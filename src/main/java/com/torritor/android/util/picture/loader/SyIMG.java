/*
 * Callers go get(), then with(...), then load(...), then any Config options, then into(ImageView)
 * or preload(). Each Config option returns a Config, so the calls chain. get() always returns the
 * same object, found by ServiceLoader.
 */
package com.torritor.android.util.picture.loader;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ServiceLoader;
import java.util.concurrent.ExecutionException;

/**
 * Picture loader. The implementation is registered with SingleInstance and reached through get().
 */
public interface SyIMG {

    static SyIMG get() {
        return Instance.SY_IMG;
    }

    void init(Application application);

    Load with(Activity activity);

    Load with(FragmentActivity activity);

    Load with(Fragment fragment);

    Load with(View view);

    Load with(Context context);

    void downloadCache(String url);

    void downloadCache(String url, int needWidth, int needHeight);

    /**
     * Callers must handle ExecutionException and InterruptedException.
     */
    Bitmap getBitmap(String url) throws ExecutionException, InterruptedException;

    interface Load {
        Config load(String url);

        Config load(Bitmap bitmap);

        Config load(@DrawableRes int drawableId);

        void cache(String url);
    }

    /**
     * A chain ends with into or preload, the only void methods here.
     */
    interface Config {
        Config defaultRes(Drawable drawable);

        Config defaultRes(int res);

        Config placeholder(Drawable drawable);

        Config placeholder(int res);

        Config error(Drawable drawable);

        Config error(int res);

        Config fitCenter();

        Config centerCrop();

        Config centerInside();

        Config listener(Listener listener);

        void into(ImageView imageView);

        void preload();
    }

    interface Listener {
        void loadFinish(boolean success);
    }

    /** Holds the single implementation, created on the first get(). */
    final class Instance {
        /**
         * Built when Instance is first touched, that is on the first get(), from the first
         * provider listed for SyIMG. With none listed, next() throws, so get() fails with
         * ExceptionInInitializerError and later calls fail with NoClassDefFoundError.
         */
        static final SyIMG SY_IMG = ServiceLoader.load(SyIMG.class, SyIMG.class.getClassLoader())
                .iterator().next();

        private Instance() {
        }
    }
}
