/*
 * Prints the visible texts of the launcher screen once loading is over. It starts the API server,
 * builds DDFragmentActivity with no extras, waits until the view with id coverlayer_layout is no
 * longer visible, then lists every shown text under the decor view.
 */
package com.alsavo;

import android.app.Activity;

import com.alsavo.stub.ApiServer;
import com.alsavo.ui.activity.DDFragmentActivity;
import com.alsavo.ui.view.DDCoverLayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The README's start: the API stand-in with stubs/seed.json, the launcher, then the texts on its screen. */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        ApiServer api = Screens.api();
        final Activity activity = Robolectric.buildActivity(DDFragmentActivity.class).setup().get();
        Screens.until(() -> activity.findViewById(com.alsavo.ui.R.id.coverlayer_layout).getVisibility() != DDCoverLayer.VISIBLE);
        for (String text : Screens.texts(activity.getWindow().getDecorView())) {
            System.out.println(text);
        }
        api.stop();
    }
}
