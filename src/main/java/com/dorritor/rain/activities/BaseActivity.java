/*
 * Serves as the parent of the app's activities. It hides the soft keyboard when a touch ends
 * outside the focused text field, and it records the most recently created or resumed instance in
 * a static field read by getCurrentActivity. It sends the back key through finishSafely, so finish
 * runs at most once until the next onStop. The network and Volley callbacks are empty, so
 * subclasses override only the ones they use.
 */
package com.dorritor.rain.activities;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dorritor.rain.network.NetworkCallback;
import com.dorritor.rain.network.RequestType;

/**
 * Base Application activity
 *
 * <p>Hides the soft keyboard when the user taps outside a focused input
 * and provides empty network request callbacks for subclasses.</p>
 */
public class BaseActivity extends AppCompatActivity implements Response.ErrorListener, NetworkCallback {
    /**
     * Assigned in both onCreate and onResume; SettingSaveClickListener uses it as the context for
     * several preference writes.
     */
    private static BaseActivity currentActivity;
    /**
     * Set by finishSafely and cleared in onStop, so repeated back presses before the activity
     * stops call finish only once.
     */
    private boolean finishRequested = false;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Focus is read before dispatch so the check below knows whether a text field was focused
        // when the touch arrived.
        View v = this.getCurrentFocus();
        boolean ret = super.dispatchTouchEvent(ev);
        // The touch may have left no view focused.
        if (v instanceof EditText && this.getCurrentFocus() != null) {
            View w = this.getCurrentFocus();
            int[] scrcoords = new int[2];
            w.getLocationOnScreen(scrcoords);
            // Converts the raw screen touch into the focused view's parent coordinates to compare
            // with its bounds; e.g. a view at screen x 100 with left 20, touched at raw x 50,
            // gives 50 + 20 - 100 = -30, left of 20, so outside.
            float x = ev.getRawX() + w.getLeft() - scrcoords[0];
            float y = ev.getRawY() + w.getTop() - scrcoords[1];
            if (ev.getAction() == MotionEvent.ACTION_UP && (x < w.getLeft() || x >= w.getRight() || y < w.getTop() || y > w.getBottom())) {
                try {
                    InputMethodManager imm = (InputMethodManager)this.getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(this.getWindow().getCurrentFocus().getWindowToken(), 0);
                } catch (Exception e) {
                }
            }
        }

        return ret;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(null);
        currentActivity = this;
    }

    @Override
    protected void onResume() {
        super.onResume();
        currentActivity = this;
    }

    @Override
    protected void onStop() {
        super.onStop();
        this.finishRequested = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onRequestSucceeded(RequestType requestType, String response, String urlRequest) {
    }

    @Override
    public void onRequestFailed(RequestType requestType, int errorCode, String errorMessage) {
    }

    @Override
    public void onErrorResponse(VolleyError error) {
    }

    public Context getContext() {
        return this;
    }

    public static BaseActivity getCurrentActivity() {
        return currentActivity;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        // The back key skips the default key handling and finishes through finishSafely; returning
        // false reports the event as unhandled.
        if (KeyEvent.KEYCODE_BACK != keyCode) {
            result = super.onKeyDown(keyCode, event);
        } else {
            this.finishSafely();
            result = false;
        }

        return result;
    }

    protected synchronized void finishSafely() {
        if (!this.finishRequested) {
            this.finishRequested = true;
            super.finish();
        }

    }
}
