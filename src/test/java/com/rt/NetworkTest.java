package com.rt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.rt.ui.activity.NetWorkConfigActivity;
import com.rt.ui.activity.NetWorkLanSetActivity;
import com.rt.ui.activity.NetWorkWireLessSetActivity;
import com.rtp2p.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * The network, Wi-Fi and Wi-Fi scan screens.
 */
public class NetworkTest extends AppTestBase {
    static final String DID = "CAM-000001";

    @Before
    public void connectedCamera() {
        storedCamera(DID, "123456", "123456");
        startApp();
    }

    private static ListView scanList(NetWorkConfigActivity screen) {
        // Without layout the ListView has no child views, and join's performItemClick needs a
        // child at the item's position.
        ListView list = laidOut(screen.findViewById(R.id.list));
        return list;
    }

    private static void join(NetWorkConfigActivity screen, String ssid, String pwd) {
        ListView list = scanList(screen);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Requiring a space after the SSID keeps "Office" from matching an entry for a longer
            // name that only begins with "Office".
            if (list.getAdapter().getItem(i).toString().startsWith(ssid + " ")) {
                // Both the position and the ID are passed as i.
                list.performItemClick(list.getChildAt(i), i, i);
                // The password goes into the first EditText found depth-first in the dialog's view
                // tree; a dialog without one makes this throw.
                findEditText(dialog().getWindow().getDecorView()).setText(pwd);
                confirmDialog();
                return;
            }
        }
        // Fails the test rather than returning, so a missing network is reported by name.
        throw new AssertionError(ssid + " not listed");
    }

    /**
     * Depth-first search that returns the first EditText found, or null if the tree has none.
     */
    private static EditText findEditText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                EditText found = findEditText(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * What the camera reports of its Wi-Fi, read again after a set.
     */
    private Bundle cameraWifi() {
        // Opening the Wi-Fi screen makes the app request the camera's Wi-Fi parameters, and the
        // reply arrives as a posted Bundle.
        open(NetWorkLanSetActivity.class, DID);
        List<Bundle> wifi = posted("call_back_type_param_wifi");
        // The last Bundle reflects the latest set; earlier ones come from screens opened before
        // it. If none was posted, this throws.
        return wifi.get(wifi.size() - 1);
    }

    @Test
    public void joiningAScannedNetworkIsReadBackByTheWifiScreen() {
        NetWorkConfigActivity screen = open(NetWorkConfigActivity.class, DID);
        assertTrue(text(screen, R.id.tv_network).contains("IP: 192.168.1.2"));
        assertEquals("Wi-Fi: HomeNet", text(screen, R.id.tv_wifi));
        assertEquals(4, scanList(screen).getAdapter().getCount());

        join(screen, "Office", "officepass");
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
        // The network screen updates its own Wi-Fi line after a join, without being reopened.
        assertEquals("Wi-Fi: Office", text(screen, R.id.tv_wifi));

        NetWorkLanSetActivity wifi = open(NetWorkLanSetActivity.class, DID);
        assertEquals("Office", text(wifi, R.id.et_ssid));
        // The password must come back from the camera as well as the SSID.
        assertEquals("officepass", text(wifi, R.id.et_pwd));
    }

    @Test
    public void wifiSetOnTheWifiScreenIsReadBackByTheNetworkScreen() {
        NetWorkLanSetActivity wifi = open(NetWorkLanSetActivity.class, DID);
        assertEquals("HomeNet", text(wifi, R.id.et_ssid));
        wifi.<EditText>findViewById(R.id.et_ssid).setText("Attic");
        wifi.<EditText>findViewById(R.id.et_pwd).setText("atticpass");
        click(wifi, R.id.btn_save);
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());

        assertEquals("Wi-Fi: Attic", text(open(NetWorkConfigActivity.class, DID), R.id.tv_wifi));
    }

    @Test
    public void networkParametersAreShown() {
        String info = text(open(NetWorkWireLessSetActivity.class, DID), R.id.tv_info);
        assertTrue(info, info.contains("IP: 192.168.1.2\nMask: 255.255.255.0\nGateway: 192.168.1.1"));
        assertTrue(info, info.contains("DHCP: on\nPort: 81\nRTSP port: 554"));
    }

    @Test
    public void wpaTypesAreSentAs2AndAWepPasswordGoesInKey1() {
        NetWorkLanSetActivity wifi = open(NetWorkLanSetActivity.class, DID);
        wifi.<EditText>findViewById(R.id.et_pwd).setText("newpass");
        click(wifi, R.id.btn_save);
        Bundle wpa = cameraWifi();
        // After a password-only save on the initial network, authtype is expected to be 2, with
        // the password sent in wpa_psk.
        assertEquals(2, wpa.getInt("authtype"));
        assertEquals("newpass", wpa.getString("wpa_psk"));

        // After joining OldRouter the saved network changes, and the next save is expected to use
        // authtype 1, with the password sent in key1 instead of wpa_psk.
        join(open(NetWorkConfigActivity.class, DID), "OldRouter", "wepkey");
        NetWorkLanSetActivity wep = open(NetWorkLanSetActivity.class, DID);
        wep.<EditText>findViewById(R.id.et_pwd).setText("12345");
        click(wep, R.id.btn_save);
        Bundle key = cameraWifi();
        assertEquals(1, key.getInt("authtype"));
        assertEquals("12345", key.getString("key1"));
    }

    @Test
    public void anOpenNetworkIsJoinedWithoutPasswordAndAnEmptySsidIsRefused() {
        join(open(NetWorkConfigActivity.class, DID), "CafeOpen", "typed anyway");
        Bundle open = cameraWifi();
        assertEquals("CafeOpen", open.getString("ssid"));
        // The password typed for CafeOpen is dropped, so wpa_psk goes out empty.
        assertEquals("", open.getString("wpa_psk"));

        NetWorkLanSetActivity wifi = open(NetWorkLanSetActivity.class, DID);
        wifi.<EditText>findViewById(R.id.et_ssid).setText("");
        click(wifi, R.id.btn_save);
        // An empty SSID is refused, and a toast reports that nothing was saved.
        assertEquals("Not saved", ShadowToast.getTextOfLatestToast());
    }
}
