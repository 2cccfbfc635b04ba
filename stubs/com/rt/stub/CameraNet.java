package com.rt.stub;

import android.os.Handler;
import android.os.Looper;

import com.rt.model.RTNativeCallBack;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowPausedLooper;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the camera maker's SDK and the cameras on the network (not the real SDK): the
 * simulated cameras that are plugged in, and the SDK's own thread, from which every answer goes to
 * the registered RTNativeCallBack. After each answer that thread waits until the main looper has
 * run what the answer posted, as an app sees it on a phone.
 * Test-side API: plug, unplug, settle, reset.
 */
public class CameraNet {
    static final Map<String, StubCamera> cameras = new ConcurrentHashMap<>();
    static volatile RTNativeCallBack callBack;
    static volatile boolean searching;
    static final AtomicInteger pending = new AtomicInteger();
    static ExecutorService sdkThread = Executors.newSingleThreadExecutor();
    static ExecutorService phoneThreads = Executors.newCachedThreadPool();
    static Handler mainHandler = new Handler(Looper.getMainLooper());

    public static StubCamera plug(String did, String name, String mac, String ip, String user, String pwd) {
        StubCamera camera = new StubCamera(did, name, mac, ip, user, pwd);
        cameras.put(did, camera);
        return camera;
    }

    /**
     * The camera goes away, sending no more of a download; a connected one is reported offline (6).
     */
    public static void unplug(final String did) {
        final StubCamera camera = cameras.remove(did);
        if (camera != null && camera.connected) {
            camera.connected = false;
            camera.downloading = null;
            send(() -> callBack.CallBackCameraState(did, 0, 6));
        }
    }

    public static StubCamera camera(String did) {
        return cameras.get(did);
    }

    /**
     * Unplugs every camera and starts a new SDK thread; background work of the app's AsyncTasks is
     * counted, so settle waits for it too.
     */
    public static void reset() {
        sdkThread.shutdownNow();
        cameras.clear();
        callBack = null;
        searching = false;
        pending.set(0);
        sdkThread = Executors.newSingleThreadExecutor();
        mainHandler = new Handler(Looper.getMainLooper());
        ShadowPausedAsyncTask.overrideExecutor(command -> {
            pending.incrementAndGet();
            phoneThreads.execute(() -> {
                try {
                    command.run();
                } finally {
                    pending.decrementAndGet();
                }
            });
        });
    }

    /**
     * Runs the pending answers and idles the main looper until both stay quiet. Call it from the
     * main (test) thread.
     */
    public static void settle() {
        ShadowPausedLooper main = Shadow.extract(Looper.getMainLooper());
        long end = System.currentTimeMillis() + 30000;
        int quiet = 0;
        while (quiet < 4 && System.currentTimeMillis() < end) {
            main.idle();
            quiet = pending.get() == 0 && main.isIdle() ? quiet + 1 : 0;
            try {
                Thread.sleep(2);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /**
     * Queues one answer on the SDK thread.
     */
    static void send(final Runnable answer) {
        pending.incrementAndGet();
        sdkThread.execute(() -> {
            try {
                answer.run();
                CountDownLatch handled = new CountDownLatch(1);
                mainHandler.post(handled::countDown);
                handled.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            } catch (RuntimeException e) {
                e.printStackTrace();
            } finally {
                pending.decrementAndGet();
            }
        });
    }
}
