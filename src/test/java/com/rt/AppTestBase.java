/*
 * Runs the real app screens and service under Robolectric, with each test starting from fresh app
 * singletons. newPhone clears the static DataBaseHelper and EventBus instances, resets CameraNet
 * and callback state, then registers this object on the new default bus so onBundle can record
 * every posted Bundle. startApp and open build activities and track their controllers in opened,
 * which closeScreens tears down after each test. The static helpers find rows and views, click
 * them and then call CameraNet.settle before returning, so a test can assert straight after each
 * step.
 */
package com.rt;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.rt.model.DataBaseHelper;
import com.rt.model.RTNativeCallBack;
import com.rt.other.adapter.MainAdapter;
import com.rt.stub.CameraNet;
import com.rt.stub.StubCamera;
import com.rt.ui.activity.MainActivity;
import com.rtp2p.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app as the phone does, against the stand-in cameras, with the app's singletons new
 * for each test; records every Bundle posted on the bus.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * Every Bundle received on the bus, in arrival order; posted(String) filters it by callback
     * type.
     */
    protected final List<Bundle> posted = new ArrayList<>();
    /**
     * Controllers of every screen started here, in start order, so closeScreens can end them.
     */
    protected final List<ActivityController<?>> opened = new ArrayList<>();
    /**
     * The camera list's controller, kept so leaveList and backToList can move it through its
     * lifecycle.
     */
    protected ActivityController<MainActivity> list;

    @Subscribe
    public void onBundle(Bundle bundle) {
        posted.add(bundle);
    }

    @Before
    public void newPhone() throws Exception {
        // The statics must be cleared before EventBus.getDefault runs below; otherwise this test
        // would register on, and be fed by, the previous test's bus.
        CameraNet.reset();
        // Clearing the instance makes the next db() call build a new helper for this test's
        // application.
        setStatic(DataBaseHelper.class, "instance", null);
        setStatic(EventBus.class, "defaultInstance", null);
        RTNativeCallBack.destoryCallBack();
        MainAdapter.wrongPasswordSeen = false;
        EventBus.getDefault().register(this);
    }

    @After
    public void closeScreens() {
        // Walks backwards so later screens end before the ones they were opened over.
        for (int i = opened.size() - 1; i >= 0; i--) {
            try {
                opened.get(i).pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already destroyed by the test
            }
        }
    }

    /**
     * The field is static, so null is passed as the receiver; an unknown name throws
     * NoSuchFieldException.
     */
    static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    protected static DataBaseHelper db() {
        return DataBaseHelper.getInstance(RuntimeEnvironment.getApplication());
    }

    protected static StubCamera plug(String did, String pwd) {
        // The MAC ends in the DID's last two characters, so "CAM-000001" gets "00:11:22:33:44:01";
        // a DID shorter than two characters throws.
        return CameraNet.plug(did, "cam-" + did, "00:11:22:33:44:" + did.substring(did.length() - 2), "192.168.1.2", "admin", pwd);
    }

    /**
     * A camera both plugged in and stored by the app with the given password.
     */
    protected static StubCamera storedCamera(String did, String pwd, String storedPwd) {
        StubCamera camera = plug(did, pwd);
        // The stored password may differ from the camera's, which is how tests start a camera in
        // the wrong-password state.
        db().createCamera("cam-" + did, did, "admin", storedPwd, "", "", "", 0, 0);
        return camera;
    }

    /**
     * Launches the camera list and creates the service it started, in the order of a phone's main
     * thread (the start request is queued before any camera answer), then settles.
     */
    protected MainActivity startApp() {
        list = Robolectric.buildActivity(MainActivity.class).create();
        opened.add(list);
        // The activity's create is expected to have requested this service; that request is taken
        // here and run at once.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // startCommand is given flags 0 and start ID 1.
        Robolectric.buildService(P2PService.class, service).create().startCommand(0, 1);
        list.start().postCreate(null).resume().visible();
        CameraNet.settle();
        return list.get();
    }

    /**
     * The list goes behind another screen.
     */
    protected void leaveList() {
        list.pause().stop();
    }

    protected void backToList() {
        list.start().resume();
        CameraNet.settle();
    }

    /**
     * Opens a camera screen the way the app does: the "data" Bundle holding "did".
     */
    protected <T extends Activity> T open(Class<T> activity, String did) {
        Bundle bundle = new Bundle();
        bundle.putString("did", did);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), activity).putExtra("data", bundle);
        ActivityController<T> controller = Robolectric.buildActivity(activity, intent).setup();
        opened.add(controller);
        CameraNet.settle();
        return controller.get();
    }

    /**
     * The view measured and laid out on a 480 x 4000 screen, so a list has its rows.
     */
    protected static <T extends View> T laidOut(T view) {
        // Fixed exact specs make the layout independent of the test device's screen size; the 4000
        // height lets a list create a child for each of a few rows.
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 4000);
        return view;
    }

    /**
     * The camera list's row of that camera.
     */
    protected static View row(Activity main, String did) {
        // Layout comes first because a RecyclerView has no child rows until it is laid out.
        RecyclerView list = laidOut(main.findViewById(R.id.recyclerView));
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (text(row, R.id.tv_cameraName).equals("cam-" + did)) {
                return row;
            }
        }
        // Null, not an exception, so a test can assert that a row is gone.
        return null;
    }

    /**
     * Runs the main looper until the screen's download shows a progress between 1 and 99%.
     */
    protected static void waitForProgress(Activity screen) throws InterruptedException {
        ShadowPausedLooper main = Shadow.extract(Looper.getMainLooper());
        // Gives up after 20 seconds and returns without failing, leaving the caller's assertions
        // to report it.
        long end = System.currentTimeMillis() + 20000;
        // matches tests the whole text, so "1%" to "99%" stop the loop while "0%" and "100%" do
        // not.
        while (!text(screen, R.id.tv_progress).matches("[1-9][0-9]?%") && System.currentTimeMillis() < end) {
            // When the looper is idle, the short sleep lets work from other threads post to it
            // before the next check.
            if (main.isIdle()) {
                Thread.sleep(1);
            } else {
                main.runOneTask();
            }
        }
    }

    protected static String text(View parent, int id) {
        // Throws if the id is missing or is not a TextView.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static void click(View parent, int id) {
        parent.findViewById(id).performClick();
        CameraNet.settle();
    }

    protected static void tap(View view) {
        view.performClick();
        CameraNet.settle();
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        CameraNet.settle();
    }

    protected static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    protected static void confirmDialog() {
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        CameraNet.settle();
    }

    protected List<Bundle> posted(String callBackType) {
        List<Bundle> found = new ArrayList<>();
        for (Bundle bundle : posted) {
            // A Bundle without a "CallBackType" string gives null here and is skipped.
            if (callBackType.equals(bundle.getString("CallBackType"))) {
                found.add(bundle);
            }
        }
        return found;
    }
}
