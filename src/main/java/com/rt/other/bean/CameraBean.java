package com.rt.other.bean;

/**
 * One camera of the list: what the database stores for it, plus its connection state, preview
 * flag, unread alarm count and capability, which only live while the app runs.
 */
public class CameraBean implements Comparable<CameraBean> {
    int id;
    String strName;
    String strDeviceID;
    String user;
    String pwd;
    String strWhere;
    String strMac;
    String strIpAddr;
    int lat;
    int lon;
    /**
     * -1 until a connect attempt starts, then the state code the SDK reports (2 is online).
     */
    int onLineState = -1;
    boolean havedAdd;
    boolean preViewing;
    boolean update;
    int notReadAlarmCount;
    ApabilityBean apabilityBean;

    public CameraBean() {
    }

    /**
     * A camera found by a LAN search. It is not stored yet and logs in as admin until the user
     * says otherwise.
     */
    public CameraBean(String strMac, String strName, String strDeviceID, String strIpAddr) {
        this.strMac = strMac;
        this.strName = strName;
        this.strDeviceID = strDeviceID;
        this.strIpAddr = strIpAddr;
        this.user = "admin";
        this.pwd = "";
        this.strWhere = "";
    }

    /**
     * Online cameras come first; otherwise the order they were stored in (their database id).
     */
    @Override
    public int compareTo(CameraBean other) {
        boolean online = onLineState == 2;
        boolean otherOnline = other.onLineState == 2;
        if (online != otherOnline) {
            return online ? -1 : 1;
        }
        return id < other.id ? -1 : (id == other.id ? 0 : 1);
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getStrName() {
        return strName;
    }

    public void setStrName(String strName) {
        this.strName = strName;
    }

    public String getStrDeviceID() {
        return strDeviceID;
    }

    public void setStrDeviceID(String strDeviceID) {
        this.strDeviceID = strDeviceID;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public String getStrWhere() {
        return strWhere;
    }

    public void setStrWhere(String strWhere) {
        this.strWhere = strWhere;
    }

    public String getStrMac() {
        return strMac;
    }

    public void setStrMac(String strMac) {
        this.strMac = strMac;
    }

    public String getStrIpAddr() {
        return strIpAddr;
    }

    public void setStrIpAddr(String strIpAddr) {
        this.strIpAddr = strIpAddr;
    }

    /**
     * The user the camera is stored with.
     */
    public String getStrRegister() {
        return user;
    }

    public int getLat() {
        return lat;
    }

    public void setLat(int lat) {
        this.lat = lat;
    }

    public int getLon() {
        return lon;
    }

    public void setLon(int lon) {
        this.lon = lon;
    }

    public int getOnLineState() {
        return onLineState;
    }

    public void setOnLineState(int onLineState) {
        this.onLineState = onLineState;
    }

    public boolean getHavedAdd() {
        return havedAdd;
    }

    public void setHavedAdd(boolean havedAdd) {
        this.havedAdd = havedAdd;
    }

    public boolean getPreViewing() {
        return preViewing;
    }

    public void setPreViewing(boolean preViewing) {
        this.preViewing = preViewing;
    }

    public boolean getUpdate() {
        return update;
    }

    public int getNotReadAlarmCount() {
        return notReadAlarmCount;
    }

    public void setNotReadAlarmCount(int notReadAlarmCount) {
        this.notReadAlarmCount = notReadAlarmCount;
    }

    public ApabilityBean getApabilityBean() {
        return apabilityBean;
    }

    public void setApabilityBean(ApabilityBean apabilityBean) {
        this.apabilityBean = apabilityBean;
    }

    /**
     * The stored fields only, so MainPresenter can tell whether the database row changed.
     */
    @Override
    public String toString() {
        return "CameraBean{" +
                "id=" + id +
                ", strName='" + strName + '\'' +
                ", strDeviceID='" + strDeviceID + '\'' +
                ", user='" + user + '\'' +
                ", pwd='" + pwd + '\'' +
                ", strWhere='" + strWhere + '\'' +
                ", strMac='" + strMac + '\'' +
                ", strIpAddr='" + strIpAddr + '\'' +
                ", lat=" + lat +
                ", lon=" + lon + "}";
    }
}
