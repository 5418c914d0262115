/*
 * Serializable pair of lists, one of CardRecordsBean and one of iBeaconbean. Both can be supplied
 * together through the two-argument constructor or one at a time through the setters.
 */
package cn.alsavan.activity.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class CardIbeaConBean implements Serializable {

    /**
     * Stores the given lists by reference, replacing the empty defaults. Passing null makes that
     * getter return null.
     */
    public CardIbeaConBean(ArrayList<CardRecordsBean> arrLis, ArrayList<iBeaconbean> ibeaLis) {
        this.attendanceList = arrLis;
        this.ibeanconList = ibeaLis;
    }

    public CardIbeaConBean() {
    }

    /**
     * With the no-argument constructor, both getters return empty lists until a setter stores
     * something else.
     */
    private ArrayList<CardRecordsBean> attendanceList = new ArrayList<>();
    private ArrayList<iBeaconbean> ibeanconList = new ArrayList<>();


    public ArrayList<CardRecordsBean> getAttendanceList() {
        return attendanceList;
    }

    public void setAttendanceList(ArrayList<CardRecordsBean> attendanceList) {
        this.attendanceList = attendanceList;
    }

    public ArrayList<iBeaconbean> getIbeanconList() {
        return ibeanconList;
    }

    public void setIbeanconList(ArrayList<iBeaconbean> ibeanconList) {
        this.ibeanconList = ibeanconList;
    }
}
