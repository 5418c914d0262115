/*
 * Serializable link between an orderId and one photo. The photo is described by photoType,
 * photoSerial and photoUrl, all plain strings with getters and setters.
 */
package cn.alsavan.activity.bean;

import java.io.Serializable;

public class PhotoToOrderBean implements Serializable {

    private String orderId;
    private String photoType;
    /**
     * photoSerial is text, so sorting by it compares characters: "10" sorts before "2".
     */
    private String photoSerial;
    private String photoUrl;


    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getPhotoType() {
        return photoType;
    }

    public void setPhotoType(String photoType) {
        this.photoType = photoType;
    }

    public String getPhotoSerial() {
        return photoSerial;
    }

    public void setPhotoSerial(String photoSerial) {
        this.photoSerial = photoSerial;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }
}
