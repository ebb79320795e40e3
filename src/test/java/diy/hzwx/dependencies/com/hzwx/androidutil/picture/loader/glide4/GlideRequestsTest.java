/*
 * Builds a GlideRequests by hand and checks that a GlideRequest chained from it, with disk cache
 * off, an override size and centerCrop, loads the stub PNG into an ImageView. Glide is torn down
 * after the test so its singleton does not carry over into later tests.
 */
package diy.hzwx.dependencies.com.hzwx.androidutil.picture.loader.glide4;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.LifecycleListener;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;

import java.util.Collections;

import stub.server.ImageServer;
import stub.server.StubServer;
import testing.Wait;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class GlideRequestsTest {

    @BeforeClass
    public static void server() {
        StubServer.start();
    }

    @After
    public void tearDown() {
        Glide.tearDown();
    }

    @Test
    public void requestBuiltThroughGlideRequestsLoadsTheImage() {
        Context context = RuntimeEnvironment.getApplication();
        // the lifecycle an application-wide manager has: started at once, never stopped
        Lifecycle started = new Lifecycle() {
            @Override
            public void addListener(LifecycleListener listener) {
                listener.onStart();
            }

            @Override
            public void removeListener(LifecycleListener listener) {
            }
        };
        // Collections::emptySet acts as the tree node, so this manager reports no descendant
        // request managers.
        GlideRequests requests = new GlideRequests(Glide.get(context), started, Collections::emptySet, context);
        ImageView view = new ImageView(context);

        // Disk cache is off, so the image comes from the server; override(SIZE) with centerCrop
        // yields a bitmap exactly ImageServer.SIZE wide, which the assertion checks.
        GlideRequest<Drawable> request = requests.load(ImageServer.PNG)
                .diskCacheStrategy(DiskCacheStrategy.NONE).override(ImageServer.SIZE).centerCrop();
        request.into(view);
        Wait.until(() -> view.getDrawable() instanceof BitmapDrawable);

        assertEquals(ImageServer.SIZE, ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth());
    }
}
