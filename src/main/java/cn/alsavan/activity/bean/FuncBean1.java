/*
 * Serializable leaf of the function menu tree: a code and a name with no item list, so nesting
 * stops at this level.
 */
package cn.alsavan.activity.bean;

import java.io.Serializable;

/**
 * A function one level below FuncBean.
 */
public class FuncBean1 implements Serializable {

    private String funcCode;
    private String funcName;

    public FuncBean1() {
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
}
