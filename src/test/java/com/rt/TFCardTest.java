/*
 * Drives the SD card screens of the app against one connected stub camera. The settings and
 * record-mode tests reopen a fresh activity after each change, so what they read back comes from
 * the camera and not from the old screen. The video tests fill the camera with recordings named
 * type_yyyyMMddHHmmss_length, open the list, pick a day from its labels and check the rows, the
 * paging and the downloads.
 */
package com.rt;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rt.other.bean.RecordFileBean;
import com.rt.other.common.ContentCommon;
import com.rt.stub.CameraNet;
import com.rt.stub.StubCamera;
import com.rt.ui.activity.TFCardRecSetActivity;
import com.rt.ui.activity.TFCardSetActivity;
import com.rt.ui.activity.TFCardVideoActivity;
import com.rtp2p.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The SD card settings, record mode and recorded videos.
 */
public class TFCardTest extends AppTestBase {
    static final String DID = "CAM-000001";
    StubCamera camera;
    /**
     * The date uses the same yyyyMMdd form as the recording names, so the files added below fall
     * on the current day and month.
     */
    String today = new SimpleDateFormat("yyyyMMdd").format(Calendar.getInstance().getTime());

    @Before
    public void connectedCamera() {
        camera = storedCamera(DID, "123456", "123456");
        startApp();
    }

    /**
     * CompoundButton covers both the switches and the checkbox read in these tests.
     */
    private static boolean checked(android.app.Activity screen, int id) {
        return ((CompoundButton) screen.findViewById(id)).isChecked();
    }

    @Test
    public void sdCardSettingsAreSetAndReadBack() {
        TFCardSetActivity screen = open(TFCardSetActivity.class, DID);
        // The stub camera starts with a ready card of 30000 MB that is all free.
        assertEquals("SD card: ready\nTotal: 30000 MB\nFree: 30000 MB", text(screen, R.id.tv_sd));
        assertEquals(false, checked(screen, R.id.sw_record));

        // The record switch saves as soon as it is clicked, which the toast confirms. The time and
        // lapse fields below are saved only by btn_saveEx.
        click(screen, R.id.sw_record);
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
        screen.<EditText>findViewById(R.id.et_fullTime).setText("20");
        screen.<CheckBox>findViewById(R.id.cb_lapse).setChecked(true);
        screen.<EditText>findViewById(R.id.et_lapseTime).setText("5");
        click(screen, R.id.btn_saveEx);

        TFCardSetActivity again = open(TFCardSetActivity.class, DID);
        assertTrue(checked(again, R.id.sw_record));
        assertEquals("20", text(again, R.id.et_fullTime));
        assertEquals("5", text(again, R.id.et_lapseTime));
        assertTrue(checked(again, R.id.cb_lapse));

        // Unmounting asks for confirmation first, and the status text is only refreshed after
        // that.
        click(again, R.id.btn_unmount);
        confirmDialog();
        assertTrue(text(again, R.id.tv_sd).startsWith("SD card: unmounted"));
    }

    @Test
    public void recordModeSwitchesAreReadBack() {
        TFCardRecSetActivity screen = open(TFCardRecSetActivity.class, DID);
        // The stub camera starts with motion recording on and timed recording off.
        assertTrue(checked(screen, R.id.sw_motion));
        assertEquals(false, checked(screen, R.id.sw_time));
        click(screen, R.id.sw_motion);
        click(screen, R.id.sw_time);

        TFCardRecSetActivity again = open(TFCardRecSetActivity.class, DID);
        assertEquals(false, checked(again, R.id.sw_motion));
        assertTrue(checked(again, R.id.sw_time));
    }

    /**
     * Returns the day labels of layout_days in the order they are shown.
     */
    private static List<String> days(TFCardVideoActivity screen) {
        List<String> days = new ArrayList<>();
        LinearLayout layout = screen.findViewById(R.id.layout_days);
        for (int i = 0; i < layout.getChildCount(); i++) {
            days.add(((TextView) layout.getChildAt(i)).getText().toString());
        }
        return days;
    }

    /**
     * Taps the label whose text matches the day, then returns the list after layout so that
     * getChildAt has rows to return.
     */
    private static RecyclerView files(TFCardVideoActivity screen, String day) {
        LinearLayout layout = screen.findViewById(R.id.layout_days);
        for (int i = 0; i < layout.getChildCount(); i++) {
            if (((TextView) layout.getChildAt(i)).getText().toString().equals(day)) {
                tap(layout.getChildAt(i));
            }
        }
        RecyclerView list = laidOut(screen.findViewById(R.id.recyclerView));
        return list;
    }

    @Test
    public void aDaysFilesAreListedAndOneDownloadedByteForByte() throws Exception {
        camera.addRecording("normal_" + today + "090000_60.mp4", 30000);
        camera.addRecording("alarm_" + today + "101500_20.mp4", 40000);
        camera.addRecording("normal_" + today + "120000_60.mp4", 50000);
        TFCardVideoActivity screen = open(TFCardVideoActivity.class, DID);
        // Day labels have no leading zero. For example, "05" parses to 5 and becomes "5".
        String day = String.valueOf(Integer.parseInt(today.substring(6)));
        assertEquals(List.of(day), days(screen));

        RecyclerView list = files(screen, day);
        assertEquals(3, list.getAdapter().getItemCount());
        // A row shows the start time taken from the file name. For 20261217 the alarm file gives
        // "2026-12-17 10:15:00".
        String time = today.substring(0, 4) + "-" + today.substring(4, 6) + "-" + today.substring(6) + " 10:15:00";
        // Row 1 is the 10:15 alarm file, so the rows are in time order: 09:00, 10:15, 12:00.
        assertEquals(time, text(list.getChildAt(1), R.id.tv_MedaiName));
        // With 3 files and a page of 100, there is no further page, so the more button stays
        // hidden.
        assertEquals(View.GONE, screen.findViewById(R.id.btn_more).getVisibility());

        tap(list.getChildAt(1));
        // The unplug comes after the tap, so the saved file must still be whole and kept after the
        // camera goes offline. This is the opposite of the partial case below.
        CameraNet.unplug(DID);
        CameraNet.settle();
        // The file is saved as PHONE_RECORD_PATH, then the DID, an underscore and the camera's
        // file name.
        File saved = new File(ContentCommon.PHONE_RECORD_PATH + DID + "_alarm_" + today + "101500_20.mp4");
        assertArrayEquals(camera.recording("alarm_" + today + "101500_20.mp4"), Files.readAllBytes(saved.toPath()));
        assertEquals("100%", text(screen, R.id.tv_progress));
    }

    @Test
    public void cameraGoingOfflineEndsTheDownloadAndDeletesThePartialFile() throws Exception {
        // 2 MiB (2097152 bytes) is large enough for the download to still be running when progress
        // first shows.
        camera.addRecording("normal_" + today + "090000_600.mp4", 2 * 1024 * 1024);
        TFCardVideoActivity screen = open(TFCardVideoActivity.class, DID);
        RecyclerView list = files(screen, String.valueOf(Integer.parseInt(today.substring(6))));

        list.getChildAt(0).performClick();
        // The test waits for progress so that the unplug lands in the middle of the download.
        waitForProgress(screen);
        CameraNet.unplug(DID);
        CameraNet.settle();

        assertFalse(new File(ContentCommon.PHONE_RECORD_PATH + DID + "_normal_" + today + "090000_600.mp4").exists());
    }

    @Test
    public void formatEmptiesTheCard() {
        camera.addRecording("normal_" + today + "090000_60.mp4", 3 * 1024 * 1024);
        TFCardSetActivity settings = open(TFCardSetActivity.class, DID);
        // The 3 MiB file takes free space from 30000 to 29997, so a MB is counted here as 1024 *
        // 1024 bytes.
        assertTrue(text(settings, R.id.tv_sd).endsWith("Free: 29997 MB"));
        click(settings, R.id.btn_format);
        confirmDialog();
        assertTrue(text(settings, R.id.tv_sd).endsWith("Free: 30000 MB"));
        // After formatting, the calendar lists no days, because the recordings are gone.
        assertEquals(0, days(open(TFCardVideoActivity.class, DID)).size());
    }

    @Test
    public void calendarMaskGivesTheDaysAndLoadMorePagesThroughADay() {
        String month = today.substring(0, 6);
        camera.addRecording("normal_" + month + "01080000_60.mp4", 10);
        camera.addRecording("normal_" + month + "03080000_60.mp4", 10);
        // 101 recordings on day 05, one minute apart. i / 60 gives the hour and i % 60 the minute,
        // so i = 100 gives 01:40:00.
        for (int i = 0; i < 101; i++) {
            camera.addRecording(String.format("normal_%s05%02d%02d00_60.mp4", month, i / 60, i % 60), 10);
        }
        TFCardVideoActivity screen = open(TFCardVideoActivity.class, DID);
        // Only the days that have recordings get a label: 1, 3 and 5.
        assertEquals(List.of("1", "3", "5"), days(screen));

        RecyclerView list = files(screen, "5");
        // The first page holds 100 of the 101 files. Clicking more appends the last file, and the
        // button then hides because no page is left.
        assertEquals(100, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.btn_more).getVisibility());
        click(screen, R.id.btn_more);
        assertEquals(101, list.getAdapter().getItemCount());
        assertEquals(View.GONE, screen.findViewById(R.id.btn_more).getVisibility());
    }

    @Test
    public void fileTypeComesFromTheName() {
        // The type comes from the name: alarm gives 2 and normal gives 1. A .jpg name gives
        // TYPE_PICTURE even with the alarm prefix.
        assertEquals(2, new RecordFileBean(DID, "/bin/vs/sd/rec/alarm_20261217101500_20.mp4", 1, 0, 0, 0, 0, 0).getFileType());
        assertEquals(1, new RecordFileBean(DID, "/bin/vs/sd/rec/normal_20261217101500_20.mp4", 1, 0, 0, 0, 0, 0).getFileType());
        assertEquals(RecordFileBean.TYPE_PICTURE, new RecordFileBean(DID, "alarm_20261217101500_0.jpg", 1, 0, 0, 0, 0, 0).getFileType());
    }
}
