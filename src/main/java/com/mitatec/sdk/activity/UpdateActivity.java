/*
 * Shows an update prompt built from the intent extras, downloads the new package into the app's
 * external files directory, and opens the system installer on it. The update button starts
 * HttpUtils.downloadFile with the main-thread handler. That handler drives the UI from the
 * download thread's messages: progress moves the bar, done launches the installer, and fail
 * re-enables the button. The force flag is read once in onCreate; it hides the decline button and
 * blocks the back key.
 */
package com.mitatec.sdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.mitatec.sdk.task.DownLoadThread;
import com.mitatec.sdk.task.HttpUtils;
import com.mitatec.sdk.utils.ResourceUtils;

import java.io.File;

/**
 * Offers a newer game version (extras from check_game_version): downloads the APK and hands it to the
 * installer. A forced update cannot be put off.
 */
public class UpdateActivity extends Activity {

    /**
     * Disabled while a download runs so a second tap cannot start another one; it is re-enabled
     * only when a failure message arrives.
     */
    private Button updateBtn;
    private ProgressBar progressBar;
    /**
     * True only when the update_is_force extra is exactly 1; any other value, including a missing
     * extra (getInt gives 0), leaves the update optional.
     */
    private boolean force;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtils.getLayoutId(this, "st_update_activity"));
        setFinishOnTouchOutside(false);
        Bundle extras = getIntent().getExtras();
        // Final so the update button's click listener can capture it.
        final String url = extras.getString("update_url");
        TextView title = findViewById(ResourceUtils.getId(this, "st_update_title_tv"));
        TextView contents = findViewById(ResourceUtils.getId(this, "st_update_content_tv"));
        title.setText(extras.getString("update_title"));
        contents.setText(extras.getString("update_contents"));
        progressBar = findViewById(ResourceUtils.getId(this, "st_update_progressBar"));
        updateBtn = findViewById(ResourceUtils.getId(this, "st_update_now_bt"));
        Button noUpdateBtn = findViewById(ResourceUtils.getId(this, "st_no_update_bt"));
        force = extras.getInt("update_is_force") == 1;
        if (force) {
            noUpdateBtn.setVisibility(View.GONE);
        }
        noUpdateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        updateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateBtn.setEnabled(false);
                progressBar.setVisibility(View.VISIBLE);
                // The target is a file named "update" directly inside getExternalFilesDir(null);
                // progress and the result come back through handler.
                HttpUtils.downloadFile(new File(getExternalFilesDir(null), "update"), handler, url);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // a forced update cannot be put off
        if (!force) {
            super.onBackPressed();
        }
    }

    /**
     * Bound to the main looper so messages posted from the download thread may touch views; the
     * views it uses are assigned in onCreate before any download can start.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DownLoadThread.DOWNLOAD_PROGRESS:
                    // arg1 goes straight into the bar, so the sender must give it on the bar's own
                    // scale.
                    progressBar.setProgress(msg.arg1);
                    break;
                case DownLoadThread.DOWNLOAD_DONE:
                    // The file is shared through a FileProvider whose authority is the package
                    // name plus ".fileprovider"; that provider must be declared and must cover
                    // this directory, or getUriForFile throws here.
                    Uri uri = FileProvider.getUriForFile(UpdateActivity.this, getPackageName() + ".fileprovider", (File) msg.obj);
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(uri, "application/vnd.android.package-archive");
                    // The read grant lets the installer open the content URI, and NEW_TASK starts
                    // it in its own task.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    break;
                case DownLoadThread.DOWNLOAD_FAIL:
                    Toast.makeText(UpdateActivity.this, "下载失败，请重试", Toast.LENGTH_SHORT).show();
                    progressBar.setVisibility(View.GONE);
                    updateBtn.setEnabled(true);
                    break;
                default:
                    break;
            }
        }
    };
}
