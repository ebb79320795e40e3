/*
 * Receives the host Activity's lifecycle and result callbacks, one method for each, so a listener
 * can follow the activity's state and its results.
 */
package com.mivovia.jhsdk.listener;

import android.content.Intent;

public interface IActivityListener {
    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void onBackPressed();

    void onPause();

    void onResume();

    void onNewIntent(Intent newIntent);

    void onStop();

    void onStart();

    void onDestroy();

    void onRestart();
}
