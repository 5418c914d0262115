/*
 * Serializable record of one facility: identity, project and location, quantity with its unit,
 * usage and warranty state, dates, origin, producer and contacts, plus its pictures and its repair
 * and check records. Every scalar field is a String stored without parsing or checks, so codes,
 * numbers and dates are left for callers to interpret.
 */
package cn.alsavan.activity.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A facility: usageState is 1/2/3, isGuarantee 1/2; attachments are its pictures, records its
 * repair and check records.
 */
public class FacilityInfoBean implements Serializable {

    private String id;
    private String projectName;
    private String name;
    private String code;
    private String brand;
    private String loc;
    /**
     * Quantity as text; a caller doing arithmetic must parse it and handle null, empty or
     * non-numeric values, e.g. Integer.parseInt("") throws NumberFormatException.
     */
    private String qty;
    /**
     * qtyUnit and qtyUnitName are set separately, and nothing keeps them consistent with each
     * other.
     */
    private String qtyUnit;
    private String qtyUnitName;
    /**
     * Compare these codes as strings, e.g. "1".equals(getUsageState()); this also gives false
     * instead of failing when the field is null.
     */
    private String usageState;
    private String isGuarantee;
    /**
     * Both dates are text; nothing here orders them or checks that the manufacture date comes
     * before the use date.
     */
    private String useDate;
    private String manufactureDate;
    private String origin;
    private String producer;
    private String contacts;
    /**
     * Kept as text, so leading zeros and symbols such as "+" survive where a numeric type would
     * lose them.
     */
    private String telephone;
    private String lifeLtd;
    /**
     * Declared as ArrayList rather than List, so setAttachments and setRecords take an ArrayList.
     * Both lists start empty, so the getters return null only after null is set.
     */
    private ArrayList<FacImgBean> attachments = new ArrayList<FacImgBean>();
    private ArrayList<RepairRecordBean> records = new ArrayList<RepairRecordBean>();

    public FacilityInfoBean() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getLoc() {
        return loc;
    }

    public void setLoc(String loc) {
        this.loc = loc;
    }

    public String getQty() {
        return qty;
    }

    public void setQty(String qty) {
        this.qty = qty;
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

    public String getUsageState() {
        return usageState;
    }

    public void setUsageState(String usageState) {
        this.usageState = usageState;
    }

    public String getIsGuarantee() {
        return isGuarantee;
    }

    public void setIsGuarantee(String isGuarantee) {
        this.isGuarantee = isGuarantee;
    }

    public String getUseDate() {
        return useDate;
    }

    public void setUseDate(String useDate) {
        this.useDate = useDate;
    }

    public String getManufactureDate() {
        return manufactureDate;
    }

    public void setManufactureDate(String manufactureDate) {
        this.manufactureDate = manufactureDate;
    }

    public String getOrigin() {
        return origin;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public String getProducer() {
        return producer;
    }

    public void setProducer(String producer) {
        this.producer = producer;
    }

    public String getContacts() {
        return contacts;
    }

    public void setContacts(String contacts) {
        this.contacts = contacts;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getLifeLtd() {
        return lifeLtd;
    }

    public void setLifeLtd(String lifeLtd) {
        this.lifeLtd = lifeLtd;
    }

    public ArrayList<FacImgBean> getAttachments() {
        return attachments;
    }

    /**
     * Stores the given list itself, so later changes to that list show through this bean;
     * setRecords does the same.
     */
    public void setAttachments(ArrayList<FacImgBean> attachments) {
        this.attachments = attachments;
    }

    public ArrayList<RepairRecordBean> getRecords() {
        return records;
    }

    public void setRecords(ArrayList<RepairRecordBean> records) {
        this.records = records;
    }
}
