/*
 * Helpers for Robolectric screen tests. api starts an ApiServer seeded from stubs/seed.json on the
 * port of DDConstants.API_HOST, so the app's own URLs reach it. until drives the paused main
 * looper until a condition holds. texts, view and find walk a view tree depth-first in child
 * order, and drag sends a synthetic finger gesture.
 */
package com.alsavo;

import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alsavo.commons.constants.DDConstants;
import com.alsavo.stub.ApiServer;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Test helpers: the API stand-in on the config's port, waiting on the main looper, a screen's texts. */
public class Screens {

    public static ApiServer api() throws IOException {
        // Uri.getPort gives -1 when API_HOST names no explicit port.
        return new ApiServer("stubs/seed.json").start(Uri.parse(DDConstants.API_HOST).getPort());
    }

    /** runs the main looper (and its clock) until the condition holds */
    public static void until(BooleanSupplier condition) throws InterruptedException {
        // Runs at most 500 rounds of 20 ms of looper time plus 10 ms of real sleep, which is about
        // 10 s of looper time, before failing. The real sleep gives work on other threads, such as
        // the server, time to post back.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("timed out");
    }

    /** the texts of the shown TextViews, in order */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<String>();
        // A hidden view hides its whole subtree, so hidden cover texts are skipped; empty texts
        // are left out as well.
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /** the shown TextView with this text */
    public static TextView view(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        // Returns the first match in depth-first order, or null when there is none or the view is
        // hidden.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = view(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** the first view of this type */
    public static <T extends View> T find(View view, Class<T> type) {
        // Unlike view, this does not check visibility, so it can return a hidden view.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** a finger drag across the view, from (x1, y1) to (x2, y2) */
    public static void drag(View view, float x1, float y1, float x2, float y2) {
        long t = SystemClock.uptimeMillis();
        // All events share down time t. Ten moves at 10 ms steps spread the drag evenly; for
        // example, y going from 400 to 50 moves 35 px per step. UP follows at t+120.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y1, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE,
                    x1 + (x2 - x1) * i / 10, y1 + (y2 - y1) * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x2, y2, 0));
    }
}
