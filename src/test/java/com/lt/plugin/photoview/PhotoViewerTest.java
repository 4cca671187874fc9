/*
 * Tests PPhotoView.show and the PhotoViewer activity it starts. The viewer pages with a count and
 * a caption, and a tap on a photo hides or shows the bars. It saves every photo to the download
 * dir and shares through ResultUtils.shareHandler. The photos are fetched from the local AdServer,
 * so a missing file gives an HTTP error.
 */
package com.lt.plugin.photoview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.lt.plugin.ActivityBase;
import com.lt.plugin.IPhotoView;
import com.lt.plugin.PluginUtils;
import com.lt.plugin.ResultUtils;
import com.qq.e.o.Await;
import com.qq.e.o.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.server.AdServer;

@RunWith(RobolectricTestRunner.class)
public class PhotoViewerTest {
    /**
     * Served by the AdServer; each name is also the item's caption and the saved file's name.
     */
    private static final String[] PHOTOS = {"photo-red.png", "photo-green.png", "photo-blue.png"};

    @Before
    public void setUp() {
        // shareHandler is static; clearing it first makes the first share click take the
        // unsupported path.
        ResultUtils.shareHandler = null;
    }

    @Test
    public void theViewerPagesTogglesItsBarsSavesAllAndShares() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AdServer server = Await.server(app);
        IPhotoView.Option option = new IPhotoView.Option();
        option.items = new ArrayList<>();
        for (String name : PHOTOS) {
            IPhotoView.Item item = new IPhotoView.Item();
            item.url = server.fileUrl(name);
            item.text = name;
            option.items.add(item);
        }
        // Index 1 opens on the middle photo, whose count reads 2/3.
        option.currentIndex = 1;
        option.showDownload = true;
        option.showShare = true;
        option.shareText = "three photos";
        ActivityBase page = Robolectric.buildActivity(ActivityBase.class).setup().get();
        // show starts PhotoViewer from page; the intent is taken from the shadow and built by
        // hand.
        new PPhotoView().show(page, option);

        Intent intent = shadowOf(page).getNextStartedActivity();
        PhotoViewer viewer = Robolectric.buildActivity(PhotoViewer.class, intent).setup().get();
        ViewPager pager = viewer.findViewById(R.id.viewpager);
        TextView count = viewer.findViewById(R.id.txt_count);
        TextView text = viewer.findViewById(R.id.txt_text);
        View toolbar = viewer.findViewById(R.id.toolbar);
        assertEquals(1, pager.getCurrentItem());
        assertEquals("2/3", count.getText().toString());
        assertEquals("photo-green.png", text.getText().toString());
        // Waits until the first child page has its image from the server.
        Await.until(() -> ((ImageView) pager.getChildAt(0)).getDrawable() != null);
        assertNotNull(((ImageView) pager.getChildAt(0)).getDrawable());

        // setCurrentItem updates the count and the caption at once.
        pager.setCurrentItem(2);
        assertEquals("3/3", count.getText().toString());
        assertEquals("photo-blue.png", text.getText().toString());

        View photo = pager.getChildAt(0);
        // Each tap on a photo toggles the toolbar and the caption together between GONE and
        // VISIBLE.
        photo.performClick();
        assertEquals(View.GONE, toolbar.getVisibility());
        assertEquals(View.GONE, text.getVisibility());
        photo.performClick();
        assertEquals(View.VISIBLE, toolbar.getVisibility());
        assertEquals(View.VISIBLE, text.getVisibility());

        // Save downloads all three photos, not just the one shown, behind a progress dialog that
        // is closed by the time the saved toast appears.
        viewer.findViewById(R.id.btn_down).performClick();
        Await.until(() -> viewer.getString(R.string.plugin_photoview_saved).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(viewer.getString(R.string.plugin_photoview_saved), ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        for (String name : PHOTOS) {
            assertTrue(name, new File(PluginUtils.getDownloadDir(viewer), name).length() > 0);
        }

        viewer.findViewById(R.id.btn_share).performClick();
        // With no shareHandler, share only toasts "Not supported".
        assertEquals("Not supported", ShadowToast.getTextOfLatestToast());
        List<Object> shared = new ArrayList<>();
        // The handler receives shareText and every item's url in order, not just the current one.
        ResultUtils.shareHandler = (context, shareText, urls) -> shared.addAll(Arrays.asList(shareText, urls));
        viewer.findViewById(R.id.btn_share).performClick();
        assertEquals(Arrays.asList("three photos", Arrays.asList(server.fileUrl(PHOTOS[0]), server.fileUrl(PHOTOS[1]),
                server.fileUrl(PHOTOS[2]))), shared);
    }

    @Test
    public void saveAllShowsAFailedDownloadInsteadOfSaved() throws Exception {
        AdServer server = Await.server(RuntimeEnvironment.getApplication());
        IPhotoView.Option option = new IPhotoView.Option();
        option.items = new ArrayList<>();
        IPhotoView.Item item = new IPhotoView.Item();
        // This file does not exist on the server, so its download answers 404.
        item.url = server.fileUrl("no-such-photo.png");
        option.items.add(item);
        option.showDownload = true;
        ActivityBase page = Robolectric.buildActivity(ActivityBase.class).setup().get();
        new PPhotoView().show(page, option);
        PhotoViewer viewer = Robolectric.buildActivity(PhotoViewer.class, shadowOf(page).getNextStartedActivity()).setup().get();

        viewer.findViewById(R.id.btn_down).performClick();
        Await.until(() -> !ShadowDialog.getLatestDialog().isShowing());
        // The failure is toasted as the exception's text once the dialog closes, in place of the
        // saved message.
        assertEquals("java.io.IOException: HTTP 404", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void showWithNoPhotosSaysSoAndOpensNothing() {
        Application app = RuntimeEnvironment.getApplication();
        // An Option with no items toasts and starts nothing; an Application context is enough
        // here.
        new PPhotoView().show(app, new IPhotoView.Option());
        assertEquals("No photo item to show", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
