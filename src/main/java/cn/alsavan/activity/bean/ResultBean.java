package cn.alsavan.activity.bean;

/**
 * The server's messageInfo: state "1" means success, message is the text to show.
 */
public class ResultBean {

    private String state;
    private String message;

    public ResultBean() {
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
