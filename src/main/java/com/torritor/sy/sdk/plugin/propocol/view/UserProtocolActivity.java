/*
 * toSkip parks the listener in a static field and starts this activity with both URLs as extras;
 * onCreate moves the listener into the instance and clears the static. The layout, both links and
 * both buttons are looked up by resource name at runtime, and each link opens its URL through an
 * ACTION_VIEW intent.
 */
package com.torritor.sy.sdk.plugin.propocol.view;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

/**
 * Shows the user and privacy protocol links; agree or disagree closes it and tells the listener.
 */
public class UserProtocolActivity extends Activity {

    private static final String EXTRA_USER_URL = "sy_user_protocol_url";
    private static final String EXTRA_PRIVATE_URL = "sy_private_protocol_url";
    /**
     * Holds the listener only between toSkip and onCreate; a second toSkip before that replaces
     * the first listener.
     */
    private static OnUserProtocolResponseListener pendingListener;

    private OnUserProtocolResponseListener listener;

    public static void toSkip(Activity activity, String userUrl, String privateUrl, OnUserProtocolResponseListener listener) {
        pendingListener = listener;
        activity.startActivity(new Intent(activity, UserProtocolActivity.class)
                .putExtra(EXTRA_USER_URL, userUrl)
                .putExtra(EXTRA_PRIVATE_URL, privateUrl));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        listener = pendingListener;
        pendingListener = null;
        setContentView(id("layout", "sy_user_protocol"));
        link("sy_protocol_user", getIntent().getStringExtra(EXTRA_USER_URL));
        link("sy_protocol_private", getIntent().getStringExtra(EXTRA_PRIVATE_URL));
        findViewById(id("id", "sy_protocol_agree")).setOnClickListener(v -> {
            // finish is called first, so the activity is already closing when the listener runs.
            finish();
            listener.agree();
        });
        findViewById(id("id", "sy_protocol_disagree")).setOnClickListener(v -> {
            finish();
            listener.unAgree();
        });
    }

    private void link(String viewName, String url) {
        View view = findViewById(id("id", viewName));
        view.setOnClickListener(v -> startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url))));
    }

    private int id(String type, String name) {
        // getIdentifier gives 0 when no resource of that type and name exists in this package.
        return getResources().getIdentifier(name, type, getPackageName());
    }
}
