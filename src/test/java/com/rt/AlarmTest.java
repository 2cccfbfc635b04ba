/*
 * Tests how alarms from stub cameras on a simulated network reach the database, the bell on the
 * main list and the alarm log screen. Each test stores one or two stub cameras and starts the app.
 * It then makes a camera raise alarms or inserts rows straight into the database, calling
 * CameraNet.settle() after network steps before checking. The log tests open
 * CameraAlarmLogActivity for the camera and tap rows to start downloads, then check the saved
 * files under the phone's snapshot and record paths. One test sets P2PService's private beforeTime
 * by reflection to step past the four-second merge window.
 */
package com.rt;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.rt.other.common.ContentCommon;
import com.rt.other.utils.Utils;
import com.rt.stub.CameraNet;
import com.rt.stub.StubCamera;
import com.rt.ui.activity.CameraAlarmLogActivity;
import com.rt.ui.activity.MainActivity;
import com.rtp2p.R;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

/**
 * Alarms stored and counted, the alarm log, and its picture and video downloads.
 */
public class AlarmTest extends AppTestBase {
    static final String DID = "CAM-000001";

    /**
     * Returns the row count and closes the cursor, so a caller can pass a fresh query inline.
     */
    private static int count(Cursor cursor) {
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    private static ListView alarmList(CameraAlarmLogActivity log) {
        ListView list = laidOut(log.findViewById(R.id.list));
        return list;
    }

    /**
     * A row's text is its adapter item's toString, which the log test matches by suffix.
     */
    private static String alarmRow(CameraAlarmLogActivity log, int position) {
        return alarmList(log).getAdapter().getItem(position).toString();
    }

    private static void tap(CameraAlarmLogActivity log, int position) {
        ListView list = alarmList(log);
        // Clicks the visible child at that position and passes the position as the row id too;
        // positions count from the top, so 0 is the newest alarm.
        list.performItemClick(list.getChildAt(position), position, position);
    }

    @Test
    public void alertIsStoredAndRingsTheBellUntilTheLogIsSeen() {
        StubCamera camera = storedCamera(DID, "123456", "123456");
        MainActivity main = startApp();

        camera.alarm(1, "NULL");
        CameraNet.settle();
        assertEquals(1, count(db().queryAlarmLogNotRead(DID)));
        // After one alarm of type 1 with no file, exactly one unread row exists and the camera's
        // bell icon shows.
        assertEquals(View.VISIBLE, row(main, DID).findViewById(R.id.iv_alarm).getVisibility());

        leaveList();
        open(CameraAlarmLogActivity.class, DID);
        backToList();
        // Only opening the log clears the bell; on returning to the list, the icon is hidden.
        assertEquals(View.GONE, row(main, DID).findViewById(R.id.iv_alarm).getVisibility());
    }

    @Test
    public void logListsNewestFirstWithMediaKindsAndMarksThemRead() {
        StubCamera camera = storedCamera(DID, "123456", "123456");
        startApp();
        db().insertAlarmLogToDB(DID, "Motion detected", "2026-12-17 10:29:00", "NULL");
        db().insertAlarmLogToDB(DID, "Smoke alarm", "2026-12-17 10:30:00", "alarm_20261217103000_0.jpg");
        db().insertAlarmLogToDB(DID, "Sound alarm", "2026-12-17 10:31:00", "alarm_20261217103100_10.mp4");

        CameraAlarmLogActivity log = open(CameraAlarmLogActivity.class, DID);
        assertEquals(3, alarmList(log).getAdapter().getCount());
        // Rows run newest first and end with the message, two spaces and the media kind: .mp4
        // gives video, .jpg gives picture, and "NULL" gives nothing.
        assertTrue(alarmRow(log, 0).endsWith("Sound alarm  video"));
        assertTrue(alarmRow(log, 1).endsWith("Smoke alarm  picture"));
        assertTrue(alarmRow(log, 2).endsWith("Motion detected  "));
        assertEquals(0, count(db().queryAlarmLogNotRead(DID)));

        camera.alarm(2, "NULL");
        CameraNet.settle();
        // A live alarm of type 2 lands at the top of the log that is already open, as "Alarm
        // input".
        assertTrue(alarmRow(log, 0).endsWith("Alarm input  "));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void pictureAlarmDownloadsAndShowsThePicture() {
        StubCamera camera = storedCamera(DID, "123456", "123456");
        startApp();
        camera.alarm(1, "alarm_20261217103000_0.jpg");
        CameraNet.settle();
        CameraAlarmLogActivity log = open(CameraAlarmLogActivity.class, DID);

        tap(log, 0);
        CameraNet.settle();
        // The picture is saved under the snapshot path, with its name passed through
        // Utils.formatUrl.
        File saved = new File(ContentCommon.PHONE_SNAPSHOT_PATH + Utils.formatUrl("alarm_20261217103000_0.jpg"));
        assertTrue(saved.exists());
        ImageView picture = log.findViewById(R.id.iv_picture);
        assertEquals(View.VISIBLE, picture.getVisibility());
        assertNotNull(picture.getDrawable());
    }

    @Test
    public void videoAlarmDownloadsTheCamerasExactBytes() throws Exception {
        StubCamera camera = storedCamera(DID, "123456", "123456");
        startApp();
        camera.alarm(1, "alarm_20261217103100_10.mp4");
        CameraNet.settle();
        CameraAlarmLogActivity log = open(CameraAlarmLogActivity.class, DID);

        tap(log, 0);
        CameraNet.settle();
        // Videos are saved under the record path as the camera id, an underscore and the file
        // name.
        File saved = new File(ContentCommon.PHONE_RECORD_PATH + DID + "_alarm_20261217103100_10.mp4");
        assertArrayEquals(camera.recording("alarm_20261217103100_10.mp4"), Files.readAllBytes(saved.toPath()));
        // A finished download shows 100% and hides the stop button.
        assertEquals("100%", text(log, R.id.tv_progress));
        assertEquals(View.GONE, log.findViewById(R.id.btn_stop).getVisibility());
    }

    static final String LONG_VIDEO = "alarm_20261217103200_60.mp4";

    /**
     * The log of a camera whose 2 MB alarm video is downloading, partly saved.
     */
    private CameraAlarmLogActivity downloadingLongVideo() throws Exception {
        StubCamera camera = storedCamera(DID, "123456", "123456");
        startApp();
        // The recording is 2 * 1024 * 1024 = 2,097,152 bytes.
        camera.addRecording(LONG_VIDEO, 2 * 1024 * 1024);
        camera.alarm(1, LONG_VIDEO);
        CameraNet.settle();
        CameraAlarmLogActivity log = open(CameraAlarmLogActivity.class, DID);
        tap(log, 0);
        waitForProgress(log);
        return log;
    }

    @Test
    public void stopEndsTheDownloadAndDeletesThePartialFile() throws Exception {
        CameraAlarmLogActivity log = downloadingLongVideo();
        click(log, R.id.btn_stop);

        assertFalse(new File(ContentCommon.PHONE_RECORD_PATH + DID + "_" + LONG_VIDEO).exists());
        assertEquals("Download stopped", text(log, R.id.tv_progress));
    }

    @Test
    public void cameraGoingOfflineEndsTheDownloadAndDeletesThePartialFile() throws Exception {
        CameraAlarmLogActivity log = downloadingLongVideo();
        CameraNet.unplug(DID);
        // Unplugging the camera must both show it as offline and remove the partial file, as stop
        // does.
        CameraNet.settle();

        assertEquals("Offline", text(log, R.id.tv_state));
        assertFalse(new File(ContentCommon.PHONE_RECORD_PATH + DID + "_" + LONG_VIDEO).exists());
    }

    @Test
    public void alertsWithin4SecondsOfTheSameCameraUpdateTheLastPicture() throws Exception {
        StubCamera camera = storedCamera(DID, "123456", "123456");
        StubCamera other = storedCamera("CAM-000002", "123456", "123456");
        startApp();

        camera.alarm(1, "NULL");
        // Two back-to-back alarms from one camera give a single row, whose file is the later
        // picture.
        camera.alarm(1, "alarm_20261217103000_0.jpg");
        CameraNet.settle();
        Cursor alarms = db().queryAllAlarmLog(DID);
        assertEquals(1, alarms.getCount());
        alarms.moveToFirst();
        assertEquals("alarm_20261217103000_0.jpg", alarms.getString(alarms.getColumnIndex("filepath")));
        alarms.close();

        Field beforeTime = P2PService.class.getDeclaredField("beforeTime");
        beforeTime.setAccessible(true);
        // Moves the last alarm time to 4001 ms ago, one millisecond past four seconds, so the next
        // alarm starts a new row.
        beforeTime.setLong(P2PService.getInstance(), System.currentTimeMillis() - 4001);
        camera.alarm(1, "alarm_20261217103005_0.jpg");
        // The second camera's alarm is counted in its own log, not merged into this one.
        other.alarm(1, "NULL");
        CameraNet.settle();
        assertEquals(2, count(db().queryAllAlarmLog(DID)));
        assertEquals(1, count(db().queryAllAlarmLog("CAM-000002")));
    }

    @Test
    public void logKeeps100AlarmsAndDeletesTheOldestWithTheirFiles() throws Exception {
        storedCamera(DID, "123456", "123456");
        startApp();
        new File(ContentCommon.PHONE_SNAPSHOT_PATH).mkdirs();
        for (int i = 0; i < 102; i++) {
            String picture = "alarm_" + i + ".jpg";
            Files.write(new File(ContentCommon.PHONE_SNAPSHOT_PATH + picture).toPath(), new byte[]{1});
            // Times step one second apart from 10:00:00: i = 61 gives 10:01:01 and the last, i =
            // 101, gives 10:01:41, so alarm_0 is the oldest.
            db().insertAlarmLogToDB(DID, "Motion detected", String.format("2026-12-17 10:%02d:%02d", i / 60, i % 60), picture);
        }

        CameraAlarmLogActivity log = open(CameraAlarmLogActivity.class, DID);
        // Opening the log trims the 102 rows to 100: the two oldest rows go, along with their
        // one-byte pictures alarm_0 and alarm_1, while alarm_2 stays.
        assertEquals(100, alarmList(log).getAdapter().getCount());
        assertEquals(100, count(db().queryAllAlarmLog(DID)));
        assertFalse(new File(ContentCommon.PHONE_SNAPSHOT_PATH + "alarm_0.jpg").exists());
        assertFalse(new File(ContentCommon.PHONE_SNAPSHOT_PATH + "alarm_1.jpg").exists());
        assertTrue(new File(ContentCommon.PHONE_SNAPSHOT_PATH + "alarm_2.jpg").exists());
    }
}
