/*
 * Serializable line of a material request. It holds a selection flag and six String fields, each
 * read and written through plain accessors with no checks.
 */
package cn.alsavan.activity.bean;

import java.io.Serializable;

public class MaterialItem implements Serializable {

    /**
     * isSelect defaults to false and is the only non-String field. Its accessor pair is isSelect()
     * and setSelect(boolean).
     */
    private boolean isSelect;

    private String applyId;

    private String itemskuId;

    private String itemskuName;

    /**
     * applyQty is kept as text, so any arithmetic needs parsing by the caller. qtyUnit and
     * qtyUnitName are separate strings, and nothing checks that they match.
     */
    private String applyQty;

    private String qtyUnit;

    private String qtyUnitName;

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public String getApplyId() {
        return applyId;
    }

    public void setApplyId(String applyId) {
        this.applyId = applyId;
    }

    public String getItemskuId() {
        return itemskuId;
    }

    public void setItemskuId(String itemskuId) {
        this.itemskuId = itemskuId;
    }

    public String getItemskuName() {
        return itemskuName;
    }

    public void setItemskuName(String itemskuName) {
        this.itemskuName = itemskuName;
    }

    public String getApplyQty() {
        return applyQty;
    }

    public void setApplyQty(String applyQty) {
        this.applyQty = applyQty;
    }

    public String getQtyUnit() {
        return qtyUnit;
    }

    public void setQtyUnit(String qtyUnit) {
        this.qtyUnit = qtyUnit;
    }

    public String getQtyUnitName() {
        return qtyUnitName;
    }

    public void setQtyUnitName(String qtyUnitName) {
        this.qtyUnitName = qtyUnitName;
    }
}
