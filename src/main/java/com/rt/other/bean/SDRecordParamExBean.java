/*
 * Holds SD-card recording settings for one device, a did string plus five int values, and carries
 * them across Android Parcels. writeToParcel writes did and then the five ints in a fixed order,
 * and the protected Parcel constructor reads them back in that same order, so the two must always
 * be changed together. The three public constructors each set more of the fields, and any int they
 * omit stays 0.
 */
package com.rt.other.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class SDRecordParamExBean implements Parcelable {

    String did;
    int sdRecMode ;
    int fullRecTime ;
    int alarmRecTime ;
    int timelapseRecTime ;
    /**
     * This enable flag is stored as an int, not a boolean; the four-argument constructor leaves it
     * and timelapseRecTime at 0.
     */
    int timelapseRecEnable;

    /**
     * Reads the fields in exactly the order writeToParcel writes them; swapping two readInt calls
     * would silently move fullRecTime into sdRecMode, for example.
     */
    protected SDRecordParamExBean(Parcel in) {
        did = in.readString();
        sdRecMode = in.readInt();
        fullRecTime = in.readInt();
        alarmRecTime =  in.readInt();
        timelapseRecTime =  in.readInt();
        timelapseRecEnable = in.readInt();
    }

    public String getDid() {
        return this.did;

    }

    public void setDid(String did) {
        this.did = did;
    }

    /**
     * The timelapse fields are not set here, so they keep Java's default of 0, and writeToParcel
     * then sends those zeros.
     */
    public SDRecordParamExBean(String did, int sdRecMode, int fullRecTime, int alarmRecTime) {
        this.did = did;
        this.sdRecMode = sdRecMode;
        this.fullRecTime = fullRecTime;
        this.alarmRecTime = alarmRecTime;
    }

    public SDRecordParamExBean(String did, int sdRecMode, int fullRecTime, int alarmRecTime, int timelapseRecTime) {
        this.did = did;
        this.sdRecMode = sdRecMode;
        this.fullRecTime = fullRecTime;
        this.alarmRecTime = alarmRecTime;
        this.timelapseRecTime = timelapseRecTime;
    }

    public SDRecordParamExBean(String did, int sdRecMode, int fullRecTime, int alarmRecTime, int timelapseRecTime,                               int timelapseRecEnable) {
        this.did = did;
        this.sdRecMode = sdRecMode;
        this.fullRecTime = fullRecTime;
        this.alarmRecTime = alarmRecTime;
        this.timelapseRecTime = timelapseRecTime;
        this.timelapseRecEnable = timelapseRecEnable;
    }

    public int getSdRecMode() {
        return this.sdRecMode ;

    }

    public void setSdRecMode(int sdRecMode ) {
        this.sdRecMode  = sdRecMode ;
    }

    public int getFullRecTime() {
        return this.fullRecTime;

    }

    public void setFullRecTime(int fullRecTime) {
        this.fullRecTime = fullRecTime;
    }


    public int getAlarmRecTime() {
        return this.alarmRecTime;

    }

    public void setAlarmRecTime(int alarmRecTime) {
        this.alarmRecTime = alarmRecTime;
    }


    public int getTimelapseRecTime() {
        return this.timelapseRecTime;

    }

    public void setTimelapseRecTime(int timelapseRecTime) {
        this.timelapseRecTime = timelapseRecTime;
    }


    public int getTimelapseRecEnable() {
        return this.timelapseRecEnable;

    }

    public void setTimelapseRecEnable(int timelapseRecEnable) {
        this.timelapseRecEnable = timelapseRecEnable;
    }

    @Override
    public String toString() {
        return "SDRecordParamExBean{" +
                "did='" + did + '\'' +
                ", sdRecMode=" + sdRecMode +
                ", fullRecTime=" + fullRecTime +
                ", alarmRecTime=" + alarmRecTime +
                ", timelapseRecTime=" + timelapseRecTime +
                ", timelapseRecEnable=" + timelapseRecEnable + "}";
    }

    @Override
    public int describeContents() {
        // Returns 0 because none of the fields is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null did can be written here, and readString returns it as null on the reading side.
        dest.writeString(did);
        dest.writeInt(sdRecMode);
        dest.writeInt(fullRecTime);
        dest.writeInt(alarmRecTime);
        dest.writeInt(timelapseRecTime);
        dest.writeInt(timelapseRecEnable);
    }

    /**
     * Android finds this static field by the name CREATOR to rebuild instances, and
     * createFromParcel hands the Parcel to the protected constructor.
     */
    public static final Creator<SDRecordParamExBean> CREATOR = new Creator<SDRecordParamExBean>() {
        @Override
        public SDRecordParamExBean createFromParcel(Parcel in) {
            return new SDRecordParamExBean(in);
        }

        @Override
        public SDRecordParamExBean[] newArray(int size) {
            // Only allocates an array of the requested size, with every slot null.
            return new SDRecordParamExBean[size];
        }
    };
}
