/*
 * Drives SeekhelpPublishActivity under Robolectric as Bob, offered two sections, against the local
 * ApiServer, and checks the toasts and the post the server stores. open() builds the screen before
 * each test, and publish() submits it. One test fills in text, two pictures, a section and a
 * location and reads the result from api.state and the served photo. The other walks the failure
 * checks in order: empty content, no network, an HTTP error, then an error answer from the API.
 */
package com.alsavo.app.mc2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.widget.GridView;
import android.widget.TextView;

import com.alsavo.Screens;
import com.alsavo.commons.bean.SeekhelpSectionBean;
import com.alsavo.commons.constants.DDConstants;
import com.alsavo.stub.ApiServer;
import com.alsavo.ui.R;
import com.alsavo.ui.helper.SeekhelpHelper;
import com.alsavo.ui.view.DDRichEditText;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SeekhelpPublishActivityTest {
    /**
     * Bytes written as lamp.gif and expected back unchanged from the photo URL the server returns.
     */
    private static final byte[] GIF = Base64.getDecoder().decode("R0lGODlhAQABAIAAAP///wAAACH5BAAAAAAALAAAAAABAAEAAAICRAEAOw==");
    private ApiServer api;
    private Activity activity;
    private DDRichEditText editor;

    @Before
    public void open() throws Exception {
        api = Screens.api();
        // The login comes before the activity is built, so the screen starts with Bob's token.
        SeekhelpDetailFragmentTest.login("m2", "Bob", "t2", false);
        ArrayList<SeekhelpSectionBean> sections = new ArrayList<SeekhelpSectionBean>();
        for (String name : new String[]{"邻里互助", "二手闲置"}) {
            SeekhelpSectionBean section = new SeekhelpSectionBean();
            // The id is taken before the add, so the sections get s0 and s1 in list order; picking
            // index 1 must post sectionId s1.
            section.id = "s" + sections.size();
            section.name = name;
            sections.add(section);
        }
        Intent intent = new Intent().putExtra(SeekhelpHelper.SECTION_LIST, sections);
        activity = Robolectric.buildActivity(SeekhelpPublishActivity.class, intent).setup().get();
        editor = activity.findViewById(R.id.sk_publish_detail);
    }

    @After
    public void stopApi() {
        api.stop();
    }

    private void publish() {
        // View 1000 is the control each test clicks to submit.
        activity.findViewById(1000).performClick();
    }

    @Test
    public void publishesTextPicturesSectionAndLocation() throws Exception {
        File gif = new File(activity.getCacheDir(), "lamp.gif");
        File jpg = new File(activity.getCacheDir(), "sofa.jpg");
        Files.write(gif.toPath(), GIF);
        // Only the first picture's bytes are compared afterwards, so the jpg holds three arbitrary
        // bytes.
        Files.write(jpg.toPath(), new byte[]{1, 2, 3});
        editor.append("出一张沙发");
        activity.findViewById(R.id.input_btn_pic).performClick();
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The picker's reply lists both paths under pics; the editor is expected to insert one
        // placeholder per picture between the two appended texts.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("pics", new ArrayList<String>(Arrays.asList(gif.getPath(), jpg.getPath()))));
        editor.append("自提");

        activity.findViewById(R.id.ll_input_dropdown).performClick();
        GridView sections = activity.findViewById(R.id.gv_section_list);
        Screens.until(() -> sections.getChildCount() == 2);
        // Position 1 and id 1 select the second section.
        sections.performItemClick(sections.getChildAt(1), 1, 1);
        assertEquals("二手闲置", ((TextView) activity.findViewById(R.id.input_label_section)).getText().toString());

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.2);
        fix.setLongitude(121.5);
        // The shadow LocationManager reports this fix before the location menu is tapped.
        shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        activity.findViewById(R.id.ll_input_menu_location).performClick();
        // Robolectric's Geocoder has no address for it
        assertEquals("", ((TextView) activity.findViewById(R.id.input_menu_location_info)).getText().toString());

        publish();
        // Publishing runs asynchronously; success finishes the activity, and only then is the
        // toast checked.
        Screens.until(() -> activity.isFinishing());
        assertEquals("发帖成功", ShadowToast.getTextOfLatestToast());
        JsonArray posts = api.state.getAsJsonArray("posts");
        // create appends to posts, so the last entry is the new post.
        JsonObject post = posts.get(posts.size() - 1).getAsJsonObject();
        assertEquals("出一张沙发[图片][图片]自提", post.get("content").getAsString());
        assertEquals("s1", post.get("sectionId").getAsString());
        assertEquals("31.2", post.get("baidu_latitude").getAsString());
        assertEquals("121.5", post.get("baidu_longitude").getAsString());
        assertEquals("m2", post.get("memberId").getAsString());
        JsonArray photos = post.getAsJsonArray("contentImg");
        assertEquals(2, photos.size());
        try (InputStream in = new URL(photos.get(0).getAsJsonObject().get("url").getAsString()).openStream()) {
            assertArrayEquals(GIF, in.readAllBytes());
        }
        // No .temp file may be left beside the picture after publishing.
        assertFalse(new File(gif.getPath() + ".temp").exists());
    }

    @Test
    public void checksContentConnectionAndTheApiAnswer() throws Exception {
        publish();
        // An empty editor is rejected before any request is sent.
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());

        editor.append("求助");
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // A null active network must be reported as no connection; the old info is kept to restore
        // it afterwards.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        publish();
        assertEquals("网络不可用，请检查网络", ShadowToast.getTextOfLatestToast());

        shadowOf(connectivity).setActiveNetworkInfo(network);
        // The API server is stopped first so that its port, the one in DDConstants.API_HOST, is
        // free for a server that answers every request with HTTP 503 and no body (length -1).
        api.stop();
        HttpServer down = HttpServer.create(new InetSocketAddress(Uri.parse(DDConstants.API_HOST).getPort()), 0);
        down.createContext("/", exchange -> {
            exchange.sendResponseHeaders(503, -1);
            exchange.close();
        });
        down.start();
        try {
            publish();
            Screens.until(() -> "发帖失败".equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(activity.isFinishing());
        } finally {
            // The 503 server stops even when a check fails, and a new API server then takes the
            // port back.
            down.stop(0);
        }
        api = Screens.api();

        // The token expired belongs to no member, so the server's member lookup throws and the
        // answer is ErrorCode 400 inside an HTTP 200 reply.
        SeekhelpDetailFragmentTest.login("m2", "Bob", "expired", false);
        publish();
        Screens.until(() -> activity.isFinishing());
        // The app shows the ErrorCode as the toast and still finishes; the new server keeps its
        // single post, so nothing was created.
        assertEquals("400", ShadowToast.getTextOfLatestToast());
        assertEquals(1, api.state.getAsJsonArray("posts").size());
    }
}
