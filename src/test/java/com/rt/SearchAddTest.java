/*
 * Adds cameras found by the LAN search that the list's Add button opens. openSearch clicks Add,
 * moves the list behind the new screen as a phone would, and builds the search activity from the
 * intent that was started. add fills the password in the add dialog for a found row and confirms,
 * and storedRows counts that DID's database rows, so each test can check what was stored.
 * addOnWifi also sets the phone's Wi-Fi SSID and last GPS fix before adding, so the tests can
 * check whether a position is sent to the camera.
 */
package com.rt;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.rt.stub.CameraNet;
import com.rt.stub.StubCamera;
import com.rt.ui.activity.CameraAddSearchNetWorkActivity;
import com.rt.ui.activity.MainActivity;
import com.rtp2p.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

/**
 * Search the LAN from the list's Add button and add a camera.
 */
public class SearchAddTest extends AppTestBase {

    private CameraAddSearchNetWorkActivity openSearch(MainActivity main) {
        main.findViewById(R.id.btn_add).performClick();
        // The list is paused and stopped before the search screen exists, so when the test later
        // restarts it, the list refreshes from the database.
        leaveList();
        // Taking the started intent checks that Add really opened the search screen and carries
        // any extras it set.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(CameraAddSearchNetWorkActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<CameraAddSearchNetWorkActivity> controller = Robolectric.buildActivity(CameraAddSearchNetWorkActivity.class, intent).setup();
        opened.add(controller);
        CameraNet.settle();
        return controller.get();
    }

    /**
     * The found row of that camera, laid out.
     */
    private static View foundRow(CameraAddSearchNetWorkActivity search, String did) {
        RecyclerView list = laidOut(search.findViewById(R.id.recyclerView));
        for (int i = 0; i < list.getChildCount(); i++) {
            // Found rows show the DID with an "ID:" prefix and no space.
            if (text(list.getChildAt(i), R.id.tv_cameraId).equals("ID:" + did)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private static void add(CameraAddSearchNetWorkActivity search, String did, String pwd) {
        click(foundRow(search, did), R.id.tv_addCamera);
        // The dialog is expected to be prefilled with the user name admin, so only the password is
        // typed.
        assertEquals("admin", ((EditText) dialog().findViewById(R.id.et_user)).getText().toString());
        ((EditText) dialog().findViewById(R.id.et_pwd)).setText(pwd);
        confirmDialog();
    }

    private static int storedRows(String did) {
        Cursor cursor = db().fetchCamera(did);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    @Test
    public void foundCameraAddedShowsOnTheList() {
        plug("CAM-000001", "123456");
        plug("CAM-000002", "654321");
        MainActivity main = startApp();
        CameraAddSearchNetWorkActivity search = openSearch(main);
        // Both plugged cameras are found, and neither is stored yet.
        assertEquals(2, ((RecyclerView) search.findViewById(R.id.recyclerView)).getAdapter().getItemCount());

        add(search, "CAM-000002", "654321");
        // A successful add closes the search screen.
        assertTrue(search.isFinishing());
        assertEquals(1, storedRows("CAM-000002"));

        list.start();
        // Checked between start and resume: the new camera is listed as soon as the list restarts,
        // before it has connected.
        assertEquals("Connecting", text(row(main, "CAM-000002"), R.id.tv_cameraState));
        list.resume();
        CameraNet.settle();
        assertEquals("Online", text(row(main, "CAM-000002"), R.id.tv_cameraState));
    }

    @Test
    public void storedCameraIsMarkedAddedWithoutASecondRow() {
        storedCamera("CAM-000001", "123456", "123456");
        CameraAddSearchNetWorkActivity search = openSearch(startApp());

        add(search, "CAM-000001", "123456");
        assertEquals(1, storedRows("CAM-000001"));
        // The search stays open when the camera is already stored, and the row's add button is
        // hidden instead of a second row being stored.
        assertEquals(false, search.isFinishing());
        assertEquals(View.GONE, foundRow(search, "CAM-000001").findViewById(R.id.tv_addCamera).getVisibility());
    }

    @Test
    public void theNinthCameraIsRefused() {
        for (int i = 1; i <= 8; i++) {
            // Fills the limit directly in the database, with DIDs CAM-000001 to CAM-000008, none
            // of which is plugged in.
            db().createCamera("c" + i, "CAM-00000" + i, "admin", "x", "", "", "", 0, 0);
        }
        plug("CAM-000099", "123456");
        CameraAddSearchNetWorkActivity search = openSearch(startApp());

        add(search, "CAM-000099", "123456");
        // The ninth add is refused before anything is stored.
        assertEquals(0, storedRows("CAM-000099"));
        assertEquals("At most 8 cameras can be added", ShadowToast.getTextOfLatestToast());
    }

    private StubCamera addOnWifi(String ssid) {
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setSSID(ssid);
        Context app = RuntimeEnvironment.getApplication();
        // The SSID is set on the WifiManager's connection info, which is where the add screen can
        // read the current network.
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(22.5);
        here.setLongitude(114.25);
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // GPS is enabled with a fixed last-known fix at latitude 22.5 and longitude 114.25.
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        StubCamera camera = plug("CAM-000001", "123456");
        CameraAddSearchNetWorkActivity search = openSearch(startApp());
        add(search, "CAM-000001", "123456");
        return camera;
    }

    @Test
    public void onTheCamerasOwnWifiItsPositionIsSent() {
        StubCamera camera = addOnWifi("HCAM_01");
        // Both expected values equal a coordinate plus 180, times one million: longitude 114.25
        // gives 294250000 and latitude 22.5 gives 202500000.
        assertArrayEquals(new int[]{294250000, 202500000, 1}, camera.geog());
    }

    @Test
    public void onAnotherWifiNoPositionIsSent() {
        StubCamera camera = addOnWifi("HomeNet");
        // Null means the camera never received a position.
        assertNull(camera.geog());
    }
}
