/*
 * Loads images from the stub ImageServer through SyIMG and checks what lands in the ImageViews and
 * what the listeners report. It also checks that getBitmap requires init first. The stub server
 * starts once per class, and Glide is torn down after each test so that no cache or engine state
 * carries over.
 */
package com.torritor.androidutil.picture.loader.glide4;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.torritor.android.util.picture.loader.SyIMG;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;

import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicReference;

import stub.server.ImageServer;
import stub.server.StubServer;
import testing.Wait;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class GlideMakeTest {

    @BeforeClass
    public static void server() {
        StubServer.start();
    }

    @After
    public void tearDown() {
        Glide.tearDown();
    }

    /**
     * Three loads run at once, and the wait ends only when all three listeners have answered; a
     * null AtomicReference means that listener has not answered yet.
     */
    @Test
    public void loadsServedImagesIntoViewsAndReportsMissingOnes() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ImageView png = view(activity);
        ImageView gif = view(activity);
        ImageView missing = view(activity);
        Drawable error = new ColorDrawable(Color.RED);
        AtomicReference<Boolean> pngResult = new AtomicReference<>();
        AtomicReference<Boolean> gifResult = new AtomicReference<>();
        AtomicReference<Boolean> missingResult = new AtomicReference<>();

        SyIMG.get().with(activity).load(ImageServer.PNG).placeholder(android.R.drawable.ic_menu_gallery)
                .listener(pngResult::set).into(png);
        SyIMG.get().with(activity).load(ImageServer.GIF).listener(gifResult::set).into(gif);
        // none.png is not served, so this load fails, the listener gets false and the error
        // drawable is shown.
        SyIMG.get().with(activity).load("https://" + ImageServer.HOST + "/img/none.png").error(error)
                .listener(missingResult::set).into(missing);
        Wait.until(() -> pngResult.get() != null && gifResult.get() != null && missingResult.get() != null);

        assertTrue(pngResult.get());
        // The PNG arrives as a bitmap ImageServer.SIZE wide, matching the layout size that view()
        // gives each target.
        assertEquals(ImageServer.SIZE, ((BitmapDrawable) png.getDrawable()).getBitmap().getWidth());
        assertTrue(gifResult.get());
        assertTrue(gif.getDrawable() instanceof GifDrawable);
        assertFalse(missingResult.get());
        // assertSame: the very error Drawable passed to error() is set on the view, not a copy.
        assertSame(error, missing.getDrawable());
    }

    /**
     * Before init, getBitmap throws a RuntimeException whose message tells the caller to run
     * SyIMG.get().init(application); after init it returns the decoded bitmap.
     */
    @Test
    public void getBitmapWorksOnlyAfterInit() throws Exception {
        SyIMG img = SyIMG.get();
        RuntimeException notInit = assertThrows(RuntimeException.class, () -> img.getBitmap(ImageServer.PNG));
        assertTrue(notInit.getMessage().contains("SyIMG.get().init(application);"));

        img.init(RuntimeEnvironment.getApplication());
        // getBitmap blocks until the image is decoded, so it runs off the main thread
        FutureTask<Bitmap> bitmap = new FutureTask<>(() -> img.getBitmap(ImageServer.PNG));
        new Thread(bitmap).start();
        // Wait.until keeps the main looper running while the worker thread blocks in getBitmap.
        Wait.until(bitmap::isDone);
        assertEquals(ImageServer.SIZE, bitmap.get().getHeight());
    }

    /**
     * Gives each view fixed layout params of ImageServer.SIZE on both sides, so every load has a
     * known target size.
     */
    private static ImageView view(Activity activity) {
        ImageView view = new ImageView(activity);
        view.setLayoutParams(new ViewGroup.LayoutParams(ImageServer.SIZE, ImageServer.SIZE));
        return view;
    }
}
