/*
 * Stand-in for the rewarded-ad network SDK behind the sy core's InnerAdPlugin (outside code). Plain:
 * it is ready once it saw the activity, "plays" an ad by telling the listener on the main thread
 * that the ad was played to its end.
 */
package adnetwork.reward;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.torritor.sy.sdk.core.entity.RequestParams;
import com.torritor.sy.sdk.core.fun.inner.ad.OnInnerAdPlayFinishListener;
import com.torritor.sy.sdk.core.plugin.inner.ad.InnerAdPlugin;

public class RewardAdNetwork implements InnerAdPlugin {

    private Activity activity;

    @Override
    public void init(Application application) {
    }

    @Override
    public void init(Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean isInit() {
        return activity != null;
    }

    @Override
    public void loadRewardAdVideo(Activity activity, RequestParams requestParams, String order, OnInnerAdPlayFinishListener listener) {
        new Handler(Looper.getMainLooper()).post(listener::onPlayFinish);
    }

    @Override
    public Integer sdkTypeId() {
        return 1;
    }

    @Override
    public void showDebugView(Activity activity) {
    }
}
