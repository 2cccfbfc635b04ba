/*
 * Application object that configures the shared image loader, initialises sound playback and
 * installs a crash log handler when the process starts. It then exposes itself through a static
 * reference so other code can reach the camera list it holds. The list is only stored here:
 * setList and getList pass the same reference in and out.
 */
package com.rt;

import android.app.Application;
import android.content.Context;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.rt.other.bean.CameraBean;
import com.rt.other.common.ContentCommon;
import com.rt.other.utils.CrashHandlerUtils;
import com.rt.other.utils.SoundPlayUtils;

import java.util.ArrayList;

/**
 * 单例模式
 */
public class P2PApp extends Application {
    /**
     * Set in onCreate, so it is null until the application has been created.
     */
    public static P2PApp p2PApp;
    ArrayList<CameraBean> list;

    @Override
    public void onCreate() {
        super.onCreate();
        initImageLoader(getApplicationContext());
        SoundPlayUtils.init(getApplicationContext());
        p2PApp = this;
        initCrashLog();
    }

    public void initCrashLog() {
    	CrashHandlerUtils catchHandler =  CrashHandlerUtils.getInstance();
    	catchHandler.init(getApplicationContext(), ContentCommon.ERROR_LOG_PATH);
    }

    /**
     * The disk cache holds up to 10 * 1024 * 1024 = 10,485,760 bytes and 100 files named by MD5.
     * LIFO loads the newest request first, and memory copies are capped at 360 x 640.
     */
    public static void initImageLoader(Context context) {
        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(context);
        config.threadPriority(Thread.NORM_PRIORITY - 2);
        config.denyCacheImageMultipleSizesInMemory();
        config.diskCacheFileNameGenerator(new Md5FileNameGenerator());
        config.diskCacheSize(10 * 1024 * 1024); // 10Mb
        config.tasksProcessingOrder(QueueProcessingType.LIFO);
        config.diskCacheFileCount(100);
        config.memoryCacheExtraOptions(360, 640);
        ImageLoader.getInstance().init(config.build());
    }

    public ArrayList<CameraBean> getList() {
        return list;
    }

    public void setList(ArrayList<CameraBean> list) {
        this.list = list;
    }



    public static P2PApp getP2PApp() {
        return p2PApp;
    }
}
