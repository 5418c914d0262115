/*
 * Serializable holder for one day's attendance that pairs a clock-in time and place with a
 * clock-out time and place, all as plain text with unchecked accessors.
 */
package cn.alsavan.activity.bean;

import java.io.Serializable;

/**
 * Today's punch record: clock-in and clock-out time and place.
 */
public class CardRecordsBean implements Serializable {

    /**
     * The day as text; nothing here parses it or ties it to the time fields.
     */
    private String attendanceDate;
    private String inTimeStr;
    private String inAddress;
    /**
     * The out pair is independent of the in pair; nothing requires both, so either may be null,
     * for example when only the in fields were set.
     */
    private String outTimeStr;
    private String outAddress;

    public CardRecordsBean() {
    }

    public String getAttendanceDate() {
        return attendanceDate;
    }

    public void setAttendanceDate(String attendanceDate) {
        this.attendanceDate = attendanceDate;
    }

    public String getInTimeStr() {
        return inTimeStr;
    }

    public void setInTimeStr(String inTimeStr) {
        this.inTimeStr = inTimeStr;
    }

    public String getInAddress() {
        return inAddress;
    }

    public void setInAddress(String inAddress) {
        this.inAddress = inAddress;
    }

    public String getOutTimeStr() {
        return outTimeStr;
    }

    public void setOutTimeStr(String outTimeStr) {
        this.outTimeStr = outTimeStr;
    }

    public String getOutAddress() {
        return outAddress;
    }

    public void setOutAddress(String outAddress) {
        this.outAddress = outAddress;
    }
}
