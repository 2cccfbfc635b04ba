package com.rt.stub;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rt.model.DataBaseHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The host's part of a start (a stand-in for the phone, not a device): plugs the cameras of
 * stubs/cameras.txt into the network, gives the app the cameras it has stored from earlier use,
 * launches the manifest's launcher activity, creates the service it started, settles, prints the
 * screen's texts and saves the screen as target/phone.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Phone {

    @Test
    public void start() throws Exception {
        CameraNet.reset();
        Application app = RuntimeEnvironment.getApplication();
        for (String line : Files.readAllLines(Paths.get("stubs/cameras.txt"))) {
            String[] field = line.trim().split("\\s+");
            if (line.startsWith("#") || field.length < 7) {
                continue;
            }
            CameraNet.plug(field[0], field[1], field[2], field[3], field[4], field[5]);
            if (!field[6].equals("-")) {
                DataBaseHelper.getInstance(app).createCamera(field[1], field[0], field[4], field[6], "", field[2], field[3], 0, 0);
            }
        }
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<? extends Activity> launcher = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).create();
        // As on a phone's main thread, the service started in onCreate is created before any
        // camera answer is handled.
        Intent started = shadowOf(app).getNextStartedService();
        if (started != null) {
            Robolectric.buildService(Class.forName(started.getComponent().getClassName()).asSubclass(Service.class), started)
                    .create().startCommand(0, 1);
        }
        Activity activity = launcher.start().postCreate(null).resume().visible().get();
        CameraNet.settle();

        View screen = activity.getWindow().getDecorView();
        System.out.println("---- " + activity.getTitle() + " ----");
        printTexts(screen);
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/phone.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("---- saved target/phone.png ----");
    }

    static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
