package cn.alsavan.activity.bean;

/**
 * One day's attendance: clock-in and clock-out time and place (the fields of {@link CardRecordsBean}).
 */
public class StartWorkBean extends CardRecordsBean {

    public StartWorkBean() {
    }
}
