/*
 * Drives a camera row on the list screen through its preview, connect-again, share, screen and
 * settings buttons. Each test stores its cameras, starts the app, clicks inside a row and checks
 * the row's views, the started intents, the database or the notification manager. The settings
 * button opens a 10-item dialog, where item 7 opens the TF card settings, item 8 toggles alarm
 * notices and item 9 deletes after a confirmation. assertOpened takes the next started activity,
 * so its calls must follow the clicks in the same order.
 */
package com.rt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;

import com.rt.other.utils.SharedPreferencesUtils;
import com.rt.stub.CameraNet;
import com.rt.stub.StubCamera;
import com.rt.ui.activity.CameraAlarmLogActivity;
import com.rt.ui.activity.MainActivity;
import com.rt.ui.activity.TFCardSetActivity;
import com.rt.ui.activity.TFCardVideoActivity;
import com.rtp2p.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * A camera row's preview, connect again, share and screens, and its settings list
 * with the alarm notice switch and delete.
 */
public class CameraRowTest extends AppTestBase {

    @Test
    public void previewOfAnOnlineCameraHidesTheThumbnailAndOfAnOfflineOneMarksItOffline() {
        // The first camera's stored password matches its own, so it comes online; the second's is
        // wrong, so it cannot.
        storedCamera("CAM-000001", "123456", "123456");
        storedCamera("CAM-000002", "123456", "000000");
        MainActivity main = startApp();

        click(row(main, "CAM-000001"), R.id.btn_cameraPreview);
        assertEquals(View.GONE, row(main, "CAM-000001").findViewById(R.id.iv_preView).getVisibility());
        assertEquals(View.GONE, row(main, "CAM-000001").findViewById(R.id.tv_preview).getVisibility());
        // Index 0 of the app's camera list is the first camera stored.
        assertTrue(P2PApp.getP2PApp().getList().get(0).getPreViewing());

        // Clicking the preview area of the camera that did not connect leaves it marked offline
        // rather than previewing.
        click(row(main, "CAM-000002"), R.id.surface_container);
        View offline = row(main, "CAM-000002");
        assertEquals("Offline", text(offline, R.id.tv_cameraState));
        assertEquals(View.VISIBLE, offline.findViewById(R.id.layout_OffLine).getVisibility());

        // Putting the list behind another screen has to stop the running preview.
        leaveList();
        assertEquals(false, P2PApp.getP2PApp().getList().get(0).getPreViewing());
    }

    @Test
    public void connectAgainUsesTheCorrectedPassword() {
        // The wrong stored password leaves the row in the wrong-password state until the database
        // is corrected.
        storedCamera("CAM-000001", "123456", "000000");
        MainActivity main = startApp();
        assertEquals("Wrong user or password", text(row(main, "CAM-000001"), R.id.tv_cameraState));

        // Only the stored row changes here; the test checks that connect again reads the password
        // afresh rather than reusing the one from the first attempt.
        db().updateCamera("CAM-000001", "cam-CAM-000001", "CAM-000001", "admin", "123456", "");
        click(row(main, "CAM-000001"), R.id.tv_connectAgain);
        assertEquals("Online", text(row(main, "CAM-000001"), R.id.tv_cameraState));
    }

    @Test
    public void rowButtonsShareAndOpenTheCamerasScreens() {
        storedCamera("CAM-000001", "123456", "123456");
        MainActivity main = startApp();

        click(row(main, "CAM-000001"), R.id.btn_share);
        // Share starts a chooser whose EXTRA_INTENT is the actual send intent.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("CAM-000001"));

        click(row(main, "CAM-000001"), R.id.btn_message);
        assertOpened(main, CameraAlarmLogActivity.class);
        click(row(main, "CAM-000001"), R.id.btn_videoInfo);
        assertOpened(main, TFCardVideoActivity.class);
        click(row(main, "CAM-000001"), R.id.btn_CameraSet);
        assertEquals(10, shadowOf(dialog()).getItems().length);
        shadowOf(dialog()).clickOnItem(7);
        assertOpened(main, TFCardSetActivity.class);
    }

    private static void assertOpened(MainActivity main, Class<?> screen) {
        // Each call takes the next started activity, so its checks must follow the clicks in the
        // order they were made.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // Each screen is expected to receive the camera's DID inside the "data" Bundle, as open()
        // builds it.
        assertEquals("CAM-000001", intent.getBundleExtra("data").getString("did"));
    }

    @Test
    public void deleteRemovesTheRowAndTheStoredCamera() {
        storedCamera("CAM-000001", "123456", "123456");
        storedCamera("CAM-000002", "123456", "123456");
        MainActivity main = startApp();

        click(row(main, "CAM-000002"), R.id.btn_CameraSet);
        shadowOf(dialog()).clickOnItem(9);
        // Deletion waits for the confirmation dialog, so nothing is removed before this click.
        confirmDialog();

        assertNull(row(main, "CAM-000002"));
        assertNotNull(row(main, "CAM-000001"));
        Cursor cursor = db().fetchCamera("CAM-000002");
        // An empty cursor shows that the database row went along with the list row.
        assertEquals(0, cursor.getCount());
        cursor.close();
    }

    @Test
    public void theNoticeSwitchDecidesWhetherAnAlertIsNotified() {
        StubCamera camera = storedCamera("CAM-000001", "123456", "123456");
        MainActivity main = startApp();
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);

        // With notices off by default, this alarm is expected to post no notification with ID 0.
        camera.alarm(1, "NULL");
        CameraNet.settle();
        assertNull(shadowOf(notifications).getNotification(0));

        click(row(main, "CAM-000001"), R.id.btn_CameraSet);
        assertEquals("Alarm notices: off", shadowOf(dialog()).getItems()[8].toString());
        // Item 8 reads "off" before the click; the click switches the camera's notice state to on
        // in the shared preferences.
        shadowOf(dialog()).clickOnItem(8);
        assertTrue(SharedPreferencesUtils.getCameraNoticeOpenState(main, "CAM-000001"));

        camera.alarm(1, "NULL");
        CameraNet.settle();
        assertNotNull(shadowOf(notifications).getNotification(0));
    }
}
