/*
 * Checks the start-up rules the app relies on: the columns a camera cursor returns and where it
 * starts, how camera beans sort by online state, and how the crash handler both writes a log and
 * passes the exception on.
 */
package com.rt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.rt.other.bean.CameraBean;
import com.rt.other.common.ContentCommon;
import com.rt.other.utils.CrashHandlerUtils;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The rules the start rests on: the database's column order and cursors, the list's order, and the
 * crash log.
 */
public class StartRulesTest extends AppTestBase {

    @Test
    public void cameraRowsComeInTheColumnOrderThePresenterReads() {
        // The arguments are stored in columns 1 to 9 in the order given; the checks below never
        // read column 0.
        db().createCamera("Garden", "CAM-000001", "admin", "secret", "yard", "00:11", "192.168.1.5", 11, 22);
        Cursor all = db().fetchAllCameras();
        // The cursor from fetchAllCameras starts before the first row, so the caller must move it
        // before reading.
        assertEquals(-1, all.getPosition());
        all.moveToNext();
        assertEquals(Arrays.asList("Garden", "CAM-000001", "admin", "secret", "yard", "00:11", "192.168.1.5"),
                Arrays.asList(all.getString(1), all.getString(2), all.getString(3), all.getString(4),
                        all.getString(5), all.getString(6), all.getString(7)));
        assertEquals(11, all.getInt(8));
        assertEquals(22, all.getInt(9));
        all.close();

        Cursor one = db().fetchCamera("CAM-000001");
        // The cursor from fetchCamera is already on its row, so it can be read without a move.
        assertEquals(0, one.getPosition());
        assertEquals("secret", one.getString(4));
        one.close();
        // An unknown id gives an empty cursor, not null, so callers should check its count.
        Cursor none = db().fetchCamera("CAM-000009");
        assertEquals(0, none.getCount());
        none.close();
    }

    @Test
    public void onlineCamerasComeFirstThenTheStoredOrder() {
        List<CameraBean> beans = new ArrayList<>();
        for (int id = 1; id <= 4; id++) {
            CameraBean bean = new CameraBean();
            bean.setId(id);
            // Even ids get state 2 and odd ids get state 6. Collections.sort is stable, so ids 2
            // and 4 come first and keep their order, giving [2, 4, 1, 3].
            bean.setOnLineState(id % 2 == 0 ? 2 : 6);
            beans.add(bean);
        }
        Collections.sort(beans);
        int[] ids = new int[4];
        for (int i = 0; i < 4; i++) {
            ids[i] = beans.get(i).getId();
        }
        assertEquals("[2, 4, 1, 3]", Arrays.toString(ids));
    }

    @Test
    public void crashWritesItsTraceThenHandsItOn() throws Exception {
        final Throwable[] handedOn = new Throwable[1];
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // The recorder is installed before init so that the crash handler takes it as the previous
        // handler, which lets the test see what is passed on.
        Thread.setDefaultUncaughtExceptionHandler((thread, ex) -> handedOn[0] = ex);
        try {
            CrashHandlerUtils.getInstance().init(P2PApp.getP2PApp(), ContentCommon.ERROR_LOG_PATH);
            IllegalStateException crash = new IllegalStateException("camera list broke");
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);

            File[] logs = new File(ContentCommon.ERROR_LOG_PATH).listFiles();
            assertEquals(1, logs.length);
            String trace = new String(Files.readAllBytes(logs[0].toPath()));
            assertTrue(trace.contains("IllegalStateException: camera list broke"));
            // The trace names this test because the exception was created here, so its stack
            // frames lie in this class.
            assertTrue(trace.contains("StartRulesTest"));
            assertSame(crash, handedOn[0]);
        } finally {
            // The earlier default handler is put back so that later tests run with their usual
            // handler.
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }
}
