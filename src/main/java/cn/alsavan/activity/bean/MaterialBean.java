/*
 * Serializable description of one material: name, model, category, unit and stock, plus a
 * selection flag for lists. The data fields are Strings passed through unchecked.
 */
package cn.alsavan.activity.bean;

import java.io.Serializable;

/**
 * A material (SKU); stkQty is the stock quantity.
 */
public class MaterialBean implements Serializable {

    private String id;
    private String name;
    private String model;
    private String categoryId;
    private String qtyUnit;
    private String qtyUnitName;
    /**
     * Stock as text, so parse it before comparing or summing; compared as strings, "10" sorts
     * before "9".
     */
    private String stkQty;
    /**
     * A boolean defaults to false, so each new material starts unselected; it is not transient, so
     * Java serialization carries the selection along with the data.
     */
    private boolean check; // selected in the list, UI only

    public MaterialBean() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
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

    public String getStkQty() {
        return stkQty;
    }

    public void setStkQty(String stkQty) {
        this.stkQty = stkQty;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
