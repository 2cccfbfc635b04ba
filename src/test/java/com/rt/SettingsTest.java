/*
 * Checks one camera's settings screens: password, device information, power frequency, time and
 * time zone. Each test stores the camera, starts the app, opens a screen with open(), acts on it,
 * and confirms the result by reopening a screen, reading the camera's clock or reading the list
 * row. One test moves the main looper ten seconds ahead to reach a timeout, and another changes
 * the JVM's default time zone and restores it in a finally block.
 */
package com.rt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.rt.presenter.TimeSetPresenter;
import com.rt.stub.CameraNet;
import com.rt.stub.StubCamera;
import com.rt.ui.activity.CameraPwdSetActivity;
import com.rt.ui.activity.FirmwareActivity;
import com.rt.ui.activity.MainActivity;
import com.rt.ui.activity.PowSetActivity;
import com.rt.ui.activity.TimeSetActivity;
import com.rtp2p.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * Password, device information, power frequency and time.
 */
public class SettingsTest extends AppTestBase {
    static final String DID = "CAM-000001";

    @Test
    public void savedPasswordIsStoredAndTheListReconnectsWithIt() {
        // The wrong stored password keeps the camera from connecting, so the list can later show
        // the saved password taking effect.
        storedCamera(DID, "123456", "000000");
        MainActivity main = startApp();
        // The list is stopped first so that backToList later restarts it and it reconnects.
        leaveList();

        CameraPwdSetActivity screen = open(CameraPwdSetActivity.class, DID);
        EditText pwd = screen.findViewById(R.id.et_pwd);
        assertEquals("000000", pwd.getText().toString());
        pwd.setText("123456");
        click(screen, R.id.btn_save);
        assertTrue(screen.isFinishing());
        // A newly opened screen shows the password now stored, not the one typed in the closed
        // screen.
        assertEquals("123456", open(CameraPwdSetActivity.class, DID).<EditText>findViewById(R.id.et_pwd).getText().toString());

        backToList();
        assertEquals("Online", text(row(main, DID), R.id.tv_cameraState));
    }

    @Test
    public void firmwareScreenShowsTheCamerasStatus() {
        storedCamera(DID, "123456", "123456");
        startApp();
        String info = text(open(FirmwareActivity.class, DID), R.id.tv_info);
        assertTrue(info, info.contains("System version: 1.0.0"));
        assertTrue(info, info.contains("Device ID: " + DID));
        assertTrue(info, info.contains("SD card: ready"));
    }

    @Test
    public void aCameraThatDoesNotAnswerTimesOut() {
        storedCamera(DID, "123456", "123456");
        startApp();
        // The camera was connected and is then removed, so the request from the firmware screen
        // gets no answer.
        CameraNet.unplug(DID);
        CameraNet.settle();
        open(FirmwareActivity.class, DID);
        // No toast yet, so the timeout has not fired early.
        assertEquals(null, ShadowToast.getTextOfLatestToast());
        // Moving the main looper ten seconds ahead runs the delayed task that reports the timeout.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertEquals("The camera did not answer in time", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void chosenPowerFrequencyIsReadBack() {
        storedCamera(DID, "123456", "123456");
        startApp();
        PowSetActivity screen = open(PowSetActivity.class, DID);
        assertEquals("Power frequency: 50 Hz", text(screen, R.id.tv_pow));

        click(screen, R.id.btn_60);
        // Reopening the screen makes the displayed value come back from the camera rather than
        // from the clicked screen.
        assertEquals("Power frequency: 60 Hz", text(open(PowSetActivity.class, DID), R.id.tv_pow));
    }

    @Test
    public void phoneTimeSyncSetsTheCameraClockToTheSecond() {
        StubCamera camera = storedCamera(DID, "123456", "123456");
        startApp();
        // The camera clock starts at a fixed past time, so the screen's text and the later sync
        // can be told apart from the phone's time.
        camera.setClock(1577836800000L);
        TimeSetActivity screen = open(TimeSetActivity.class, DID);
        assertTrue(text(screen, R.id.tv_time), text(screen, R.id.tv_time).contains("Jan2020"));

        click(screen, R.id.btn_sync);
        // A two-second tolerance covers the time between the sync and this check.
        assertTrue(Math.abs(camera.clockMillis() - System.currentTimeMillis()) < 2000);
        assertTrue(text(screen, R.id.tv_time).contains(new java.text.SimpleDateFormat("yyyy").format(new java.util.Date())));
    }

    @Test
    public void connectingSyncsTheCameraToThePhonesZone() {
        TimeZone phone = TimeZone.getDefault();
        // The zone is replaced before the app starts because connecting is expected to send the
        // phone's zone, and it is restored in finally so later tests keep the original default.
        TimeZone.setDefault(TimeZone.getTimeZone("America/Halifax"));
        try {
            StubCamera camera = storedCamera(DID, "123456", "123456");
            startApp();
            assertEquals("GMT-04:00", text(open(TimeSetActivity.class, DID), R.id.tv_zone));
            assertTrue(Math.abs(camera.clockMillis() - System.currentTimeMillis()) < 2000);
        } finally {
            TimeZone.setDefault(phone);
        }
    }

    private static void chooseZone(TimeSetActivity screen, int index) {
        screen.findViewById(R.id.btn_zone).performClick();
        // The zone list is an item dialog, and its index is what the test passes in.
        shadowOf(dialog()).clickOnItem(index);
        CameraNet.settle();
    }

    @Test
    public void chosenZoneIsReadBackWithItsLabelAndAnIndexOutsideSendsNothing() {
        storedCamera(DID, "123456", "123456");
        startApp();
        TimeSetActivity screen = open(TimeSetActivity.class, DID);
        String[] labels = {"GMT-11:00", "GMT", "GMT+03:30", "GMT+05:30", "GMT+12:00"};
        // Each index is paired with the label at the same position in labels, for example index 16
        // with "GMT+03:30".
        int[] indexes = {0, 12, 16, 20, 28};
        for (int i = 0; i < indexes.length; i++) {
            chooseZone(screen, indexes[i]);
            assertEquals(labels[i], text(screen, R.id.tv_zone));
        }

        // A separate presenter on the same screen sends indexes directly, which the dialog itself
        // cannot do.
        TimeSetPresenter presenter = new TimeSetPresenter(screen);
        presenter.setBean(P2PApp.getP2PApp().getList().get(0));
        // Indexes 29 and -1 lie outside the dialog's range; after reading the parameters back, the
        // label must still be the last zone chosen, GMT+12:00.
        presenter.syschNptTime(29, 1, 0);
        presenter.syschNptTime(-1, 1, 0);
        presenter.getTimeParam();
        CameraNet.settle();
        // Detaching stops the presenter from updating the screen after the test has finished with
        // it.
        presenter.dettach();
        assertEquals("GMT+12:00", text(screen, R.id.tv_zone));
    }
}
