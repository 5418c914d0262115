/*
 * Carries one statistics detail row as eight plain strings, including a day, customer, area code,
 * description, rule type, handler name and two time values. It does not implement Serializable,
 * and getters return fields unchanged, so any may be null.
 */
package cn.alsavan.activity.bean;

public class StatisticRepairDetailBean {

    private String day;
    private String customerName;
    private String areaCode;
    private String description;
    private String ruleTypeId;
    private String dealUserName;
    private String wxtime;
    private String xytime;

    public StatisticRepairDetailBean() {
    }

    /**
     * All eight parameters are Strings taken in field order, so a misordered call still compiles;
     * note that dealUserName comes before wxtime and xytime here, while its getter is declared
     * last.
     */
    public StatisticRepairDetailBean(String day, String customerName, String areaCode, String description, String ruleTypeId, String dealUserName, String wxtime, String xytime) {
        this.day = day;
        this.customerName = customerName;
        this.areaCode = areaCode;
        this.description = description;
        this.ruleTypeId = ruleTypeId;
        this.dealUserName = dealUserName;
        this.wxtime = wxtime;
        this.xytime = xytime;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getRuleTypeId() {
        return ruleTypeId;
    }

    public void setRuleTypeId(String ruleTypeId) {
        this.ruleTypeId = ruleTypeId;
    }

    /**
     * Time values are kept as text; any duration arithmetic needs parsing by the caller.
     */
    public String getWxtime() {
        return wxtime;
    }

    public void setWxtime(String wxtime) {
        this.wxtime = wxtime;
    }

    public String getXytime() {
        return xytime;
    }

    public void setXytime(String xytime) {
        this.xytime = xytime;
    }

    public String getDealUserName() {
        return dealUserName;
    }

    public void setDealUserName(String dealUserName) {
        this.dealUserName = dealUserName;
    }
}
