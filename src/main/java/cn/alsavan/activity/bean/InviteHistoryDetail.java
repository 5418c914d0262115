/*
 * Serializable details of one visitor: name, phone, card number and car number, all as Strings
 * with plain accessors.
 */
package cn.alsavan.activity.bean;

import java.io.Serializable;

/**
 * One visitor of an invitation.
 */
public class InviteHistoryDetail implements Serializable {

    private String visitorName;
    /**
     * Text keeps leading zeros and "+" signs that a numeric type would drop.
     */
    private String visitorTel;
    /**
     * cardNo and carNo differ by one letter; mapping one into the other goes unnoticed because
     * both are Strings.
     */
    private String cardNo;
    private String carNo;

    public InviteHistoryDetail() {
    }

    public String getVisitorName() {
        return visitorName;
    }

    public void setVisitorName(String visitorName) {
        this.visitorName = visitorName;
    }

    public String getVisitorTel() {
        return visitorTel;
    }

    public void setVisitorTel(String visitorTel) {
        this.visitorTel = visitorTel;
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public String getCarNo() {
        return carNo;
    }

    public void setCarNo(String carNo) {
        this.carNo = carNo;
    }
}
