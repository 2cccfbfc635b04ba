package com.rt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.rt.ui.activity.MainActivity;
import com.rtp2p.R;

import org.junit.Test;

/**
 * The app opens on its camera list, connects each stored camera and shows its state.
 */
public class StartTest extends AppTestBase {

    @Test
    public void listConnectsStoredCamerasAndShowsEachState() {
        storedCamera("CAM-000001", "123456", "123456");
        storedCamera("CAM-000002", "888888", "000000");

        MainActivity main = startApp();

        View online = row(main, "CAM-000001");
        View refused = row(main, "CAM-000002");
        assertEquals("Online", text(online, R.id.tv_cameraState));
        assertEquals("Wrong user or password", text(refused, R.id.tv_cameraState));
        assertEquals(View.VISIBLE, refused.findViewById(R.id.layout_OffLine).getVisibility());
        assertEquals("Connect again", text(refused, R.id.tv_connectAgain));
        // the service runs in the foreground and tracks the same cameras
        assertNotNull(shadowOf(P2PService.getInstance()).getLastForegroundNotification());
        assertEquals(2, P2PService.getInstance().getBeans().size());
        assertTrue(P2PService.getInstance().getBeans() == P2PApp.getP2PApp().getList());
    }
}
