/*
 * Counts for one problem type, kept as Strings, so they must be parsed before any arithmetic.
 * Nothing here checks that the total equals the unfinished count plus the finished count. Every
 * field is null until set.
 */
package com.alsavan.DataCollect.UserInfo;

public class ProblemCountInfo {
    private String problemType;// 问题类别代码
    private String problemTotal;// 问题类别中各状态总数
    private String problemUnNum;// 问题类别中未完成总数
    private String problemDoneNum;// 问题类别中已完成总数

    public String getProblemType() {
        return problemType;
    }

    public void setProblemType(String problemType) {
        this.problemType = problemType;
    }

    public String getProblemTotal() {
        return problemTotal;
    }

    public void setProblemTotal(String problemTotal) {
        this.problemTotal = problemTotal;
    }

    public String getProblemUnNum() {
        return problemUnNum;
    }

    public void setProblemUnNum(String problemUnNum) {
        this.problemUnNum = problemUnNum;
    }

    public String getProblemDoneNum() {
        return problemDoneNum;
    }

    public void setProblemDoneNum(String problemDoneNum) {
        this.problemDoneNum = problemDoneNum;
    }

}
