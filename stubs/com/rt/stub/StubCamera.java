/*
 * Keeps a simulated camera's settings and SD-card files in memory and answers each request by
 * calling CameraNet.callBack directly, with no network link to a device. Set calls overwrite
 * fields that later get calls report back. The test-side calls alarm, addRecording and setClock,
 * and each video chunk, are handed to CameraNet.send rather than run at once. The clock is stored
 * as an offset from the host's current time, so it keeps running after it is set.
 */
package com.rt.stub;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import javax.imageio.ImageIO;

/**
 * One simulated camera (stand-in, not a device): login, network, Wi-Fi and the networks it sees,
 * clock and zone, power frequency, and an SD card with files and record settings. Each set call
 * changes this state and each get call reads it back. Its methods run on the SDK thread.
 * Test-side API: alarm, addRecording, recording, setClock, clockMillis, geog.
 */
public class StubCamera {
    /**
     * Files on the SD card are named kind_yyyyMMddHHmmss_seconds.ext, kind "alarm" or "normal".
     */
    static final String REC_PATH = "/bin/vs/sd/rec/";
    static final int CHUNK = 8 * 1024;
    static final int SD_TOTAL_MB = 30000;

    final String did;
    final String name;
    final String mac;
    final String ip;
    final String user;
    final String pwd;
    volatile boolean connected;

    long clockOffsetMillis;
    int tz;
    int ntpEnable = 1;
    String ntpServer = "pool.ntp.org";
    int powHz = 50;
    int[] geog;

    int wifiEnable = 1;
    String ssid = "HomeNet";
    int channel = 6;
    int authtype = 4;
    String[] keys = {"", "", "", ""};
    String wpaPsk = "homepass";
    /**
     * The access points it sees: ssid, mac, security, signal.
     */
    final Object[][] scan = {
            {"HomeNet", "a0:b1:c2:00:00:01", 4, -45},
            {"CafeOpen", "a0:b1:c2:00:00:02", 0, -70},
            {"Office", "a0:b1:c2:00:00:03", 2, -60},
            {"OldRouter", "a0:b1:c2:00:00:04", 1, -80},
            {"", "", 0, -90}};

    int sdStatus = 1;
    int recordCover = 1;
    int recordTimer = 10;
    int recordSize = 100;
    int recordTimeEnable = 0;
    int[] recordEx = {1, 10, 30, 0, 0};
    int motionRecEnable = 1;
    int timeRecEnable = 0;
    final Map<String, byte[]> files = new LinkedHashMap<>();
    volatile String downloading;

    StubCamera(String did, String name, String mac, String ip, String user, String pwd) {
        this.did = did;
        this.name = name;
        this.mac = mac;
        this.ip = ip;
        this.user = user;
        this.pwd = pwd;
    }

    /**
     * The camera sends an alert; a .jpg or .mp4 picName not on its SD card yet is stored there
     * first.
     */
    public void alarm(final int alarmType, final String picName) {
        CameraNet.send(() -> {
            if (picName.endsWith(".jpg")) {
                files.putIfAbsent(picName, jpeg());
            } else if (picName.endsWith(".mp4")) {
                files.putIfAbsent(picName, content(picName, 64 * 1024));
            }
            if (connected) {
                CameraNet.callBack.CallBackAlarm(did, alarmType, picName);
            }
        });
    }

    public void addRecording(final String fileName, final int bytes) {
        CameraNet.send(() -> files.put(fileName, content(fileName, bytes)));
    }

    /**
     * The bytes of a file on the SD card.
     */
    public byte[] recording(String fileName) {
        return files.get(fileName).clone();
    }

    public int[] geog() {
        return geog;
    }

    /**
     * Sets the camera's clock, as a camera that lost its time.
     */
    public void setClock(final long millis) {
        CameraNet.send(() -> clockOffsetMillis = millis - System.currentTimeMillis());
    }

    public long clockMillis() {
        return System.currentTimeMillis() + clockOffsetMillis;
    }

    static byte[] content(String fileName, int size) {
        byte[] data = new byte[size];
        int seed = fileName.hashCode();
        for (int i = 0; i < size; i++) {
            data[i] = (byte) (seed + i * 7 + (i >> 8));
        }
        return data;
    }

    static byte[] jpeg() {
        BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        Graphics graphics = image.getGraphics();
        graphics.setColor(new Color(0x2e, 0x7d, 0x32));
        graphics.fillRect(0, 0, 64, 48);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "jpg", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    void login(String user, String pwd) {
        int state;
        if (did.isEmpty() || !did.matches("[A-Za-z0-9-]+")) {
            state = 5;
        } else if (!this.user.equals(user) || !this.pwd.equals(pwd)) {
            state = 8;
        } else {
            state = 2;
        }
        connected = state == 2;
        CameraNet.callBack.CallBackCameraState(did, 0, state);
    }

    int sdUsedMb() {
        long used = 0;
        for (byte[] file : files.values()) {
            used += file.length;
        }
        return (int) ((used + (1 << 20) - 1) >> 20);
    }

    int sdFreeMb() {
        return sdStatus == 1 ? SD_TOTAL_MB - sdUsedMb() : 0;
    }

    void getSystemParams(int mode) {
        switch (mode) {
            case 2:
                CameraNet.callBack.CallBackCameraParams(did, 1, 128, 128, 0, 128, 0, 25, 15, powHz);
                break;
            case 13:
                CameraNet.callBack.CallBackCameraStatus(did, "1.0.0", name, did, 1, sdStatus,
                        sdStatus == 1 ? SD_TOTAL_MB : 0, sdFreeMb());
                break;
            case 20:
                for (Object[] ap : scan) {
                    CameraNet.callBack.CallBackWifiScan(did, (String) ap[0], (String) ap[1], (Integer) ap[2],
                            (Integer) ap[3], (Integer) ap[3], 0, channel);
                }
                break;
            case 22:
                CameraNet.callBack.CallBackRecordSch(did, recordCover, recordTimer, recordTimeEnable, sdStatus,
                        sdStatus == 1 ? SD_TOTAL_MB : 0, sdFreeMb(), recordSize);
                break;
            case 65:
                String gateway = ip.substring(0, ip.lastIndexOf('.')) + ".1";
                CameraNet.callBack.CallBackNetwork(did, ip, "255.255.255.0", gateway, gateway, "0.0.0.0", 1, 81, 554);
                break;
            case 67:
                CameraNet.callBack.CallBackWifi(did, wifiEnable, ssid, channel, authtype, keys[0], keys[1], keys[2], keys[3], wpaPsk);
                break;
            case 71:
                CameraNet.callBack.CallBackDatetime(did, (int) (clockMillis() / 1000), tz, ntpEnable, ntpServer);
                break;
            case 81:
                CameraNet.callBack.CallBackRecordMode(did, motionRecEnable, timeRecEnable);
                break;
            case 87:
                CameraNet.callBack.CallBackRecordEx(did, recordEx[0], recordEx[1], recordEx[2], recordEx[4], recordEx[3]);
                break;
        }
    }

    /**
     * The phone's local time in the named zone (the phone's own zone when null).
     */
    void synchMobileTime(int year, int month, int day, int hour, int minute, int second, String zone) {
        TimeZone timeZone = zone == null ? TimeZone.getDefault() : TimeZone.getTimeZone(zone);
        Calendar calendar = Calendar.getInstance(timeZone);
        calendar.clear();
        calendar.set(year, month - 1, day, hour, minute, second);
        clockOffsetMillis = calendar.getTimeInMillis() - System.currentTimeMillis();
        tz = -timeZone.getRawOffset() / 1000;
    }

    /**
     * now: UTC seconds, 0 keeps the clock; tz in seconds, west of GMT positive.
     */
    void datetimeSetting(int now, int tz, int ntpEnable, String ntpServer) {
        if (now != 0) {
            clockOffsetMillis = now * 1000L - System.currentTimeMillis();
        }
        this.tz = tz;
        this.ntpEnable = ntpEnable;
        if (ntpServer != null) {
            this.ntpServer = ntpServer;
        }
    }

    void wifiSetting(int enable, String ssid, int channel, int authtype, String key1, String key2, String key3,
                     String key4, String wpaPsk) {
        if (ssid == null || ssid.isEmpty()) {
            CameraNet.callBack.CallBackSetResult(did, com.rt.model.RTNativeCallBack.SET_WIFI, 0);
            return;
        }
        this.wifiEnable = enable;
        this.ssid = ssid;
        this.channel = channel;
        this.authtype = authtype;
        this.keys = new String[]{key1, key2, key3, key4};
        this.wpaPsk = wpaPsk;
        CameraNet.callBack.CallBackSetResult(did, com.rt.model.RTNativeCallBack.SET_WIFI, 1);
    }

    void formatSd() {
        files.clear();
        sdStatus = 1;
        CameraNet.callBack.CallBackSetResult(did, com.rt.model.RTNativeCallBack.SET_FORMAT_SD, 1);
    }

    static Calendar fileStart(String fileName) {
        String[] fields = fileName.split("_");
        if (fields.length < 2) {
            return null;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(format.parse(fields[1].substring(0, Math.min(14, fields[1].length()))));
            return calendar;
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * Bit d - 1 set: day d of this month (of the camera's year) holds files.
     */
    void recordCalendar(int month) {
        Calendar now = Calendar.getInstance();
        now.setTimeInMillis(clockMillis());
        int mask = 0;
        for (String file : files.keySet()) {
            Calendar start = fileStart(file);
            if (start != null && start.get(Calendar.YEAR) == now.get(Calendar.YEAR) && start.get(Calendar.MONTH) + 1 == month) {
                mask |= 1 << (start.get(Calendar.DAY_OF_MONTH) - 1);
            }
        }
        CameraNet.callBack.CallBackRecordCalendar(did, mask);
    }

    /**
     * The files between the two yyyyMMddHHmmss times, oldest first, page by page (from 1). Every
     * answer carries the number of files listed so far and the total, each plus one on the first
     * page, whose answer starts with a header entry that names no file.
     */
    void recordFileList(String startTime, String endTime, int page, int fileType, int pageSize) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
        List<String> day = new ArrayList<>();
        for (String file : files.keySet()) {
            Calendar start = fileStart(file);
            int kind = file.startsWith("alarm_") ? 2 : 1;
            if (start != null && (fileType & kind) != 0) {
                String time = format.format(start.getTime());
                if (time.compareTo(startTime) >= 0 && time.compareTo(endTime) <= 0) {
                    day.add(file);
                }
            }
        }
        day.sort((a, b) -> a.split("_")[1].compareTo(b.split("_")[1]));
        int from = Math.min(day.size(), (page - 1) * pageSize);
        int to = Math.min(day.size(), from + pageSize);
        boolean first = page == 1;
        int count = first ? to + 1 : to;
        int total = day.size() + 1;
        if (first) {
            CameraNet.callBack.CallBackFileList(did, "", 0, 0, 0, 0, count, total);
        }
        for (String file : day.subList(from, to)) {
            Calendar start = fileStart(file);
            String[] fields = file.split("[_.]");
            int seconds = fields.length > 2 && fields[2].matches("\\d+") ? Integer.parseInt(fields[2]) : 0;
            int dayStart = start.get(Calendar.HOUR_OF_DAY) * 3600 + start.get(Calendar.MINUTE) * 60 + start.get(Calendar.SECOND);
            CameraNet.callBack.CallBackFileList(did, REC_PATH + file, files.get(file).length, dayStart,
                    dayStart + seconds, seconds, count, total);
        }
    }

    static String fileName(String path) {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    void downLoadPicture(String path) {
        byte[] data = files.get(fileName(path));
        if (data == null) {
            CameraNet.callBack.CallBackDownLoadState(did, path, 1, 0, 0);
        } else {
            CameraNet.callBack.CallBackPicture(did, path, data, data.length);
        }
    }

    /**
     * The state first, then the bytes in at least two chunks, one answer each, until the last or a
     * stop.
     */
    void downLoadVideo(final String path) {
        final byte[] data = files.get(fileName(path));
        if (data == null) {
            CameraNet.callBack.CallBackDownLoadState(did, path, 1, 0, 0);
            return;
        }
        downloading = path;
        CameraNet.callBack.CallBackDownLoadState(did, path, 0, 0, data.length);
        final int chunks = Math.max(2, (data.length + CHUNK - 1) / CHUNK);
        final int size = (data.length + chunks - 1) / chunks;
        for (int i = 0; i < chunks; i++) {
            final int index = i;
            CameraNet.send(() -> {
                if (!path.equals(downloading)) {
                    return;
                }
                int from = Math.min(data.length, index * size);
                int to = Math.min(data.length, from + size);
                int endFlag = index == 0 ? 2 : (index == chunks - 1 ? 0 : 1);
                if (endFlag == 0) {
                    downloading = null;
                }
                CameraNet.callBack.CallBackVideoStream(did, fileName(path), Arrays.copyOfRange(data, from, to), to - from, endFlag);
            });
        }
    }
}
