/*
 * Top level of the function menu: a module's code and name plus its FuncBean items, which may hold
 * FuncBean1 items in turn, giving three levels at most.
 */
package cn.alsavan.activity.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A function module of the menu; items are its functions.
 */
public class ModuleNameBean implements Serializable {

    private String funcCode;
    private String funcName;
    /**
     * Starts empty, so a module without functions gives an empty list; setItems stores the given
     * list itself.
     */
    private List<FuncBean> items = new ArrayList<FuncBean>();

    public ModuleNameBean() {
    }

    public String getFuncCode() {
        return funcCode;
    }

    public void setFuncCode(String funcCode) {
        this.funcCode = funcCode;
    }

    public String getFuncName() {
        return funcName;
    }

    public void setFuncName(String funcName) {
        this.funcName = funcName;
    }

    public List<FuncBean> getItems() {
        return items;
    }

    public void setItems(List<FuncBean> items) {
        this.items = items;
    }
}
