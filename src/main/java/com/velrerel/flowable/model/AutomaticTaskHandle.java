/*
 * Holds the result of an automatic dispatch, the handler a task is to be given, as returned by
 * FlowableBaseService.automaticDispatch. It is a plain bean of seven String fields. Each field is
 * read and written only through its own getter and setter, with no checks or defaults. A new
 * instance therefore has every field null, and any value, empty or not, is kept exactly as given.
 */
package com.velrerel.flowable.model;

/**
 * 自动调度任务项
 */
public class AutomaticTaskHandle {

    private String handlerWorkNo;

    private String handlerBranchCode;

    private String handlerCode;

    private String handlerComCode;

    private String handlerName;

    private String handlerLevel;

    private String handlerGroupCode;

    public String getHandlerWorkNo() {
        return handlerWorkNo;
    }

    public void setHandlerWorkNo(String handlerWorkNo) {
        this.handlerWorkNo = handlerWorkNo;
    }

    public String getHandlerBranchCode() {
        return handlerBranchCode;
    }

    public void setHandlerBranchCode(String handlerBranchCode) {
        this.handlerBranchCode = handlerBranchCode;
    }

    public String getHandlerCode() {
        return handlerCode;
    }

    public void setHandlerCode(String handlerCode) {
        this.handlerCode = handlerCode;
    }

    public String getHandlerComCode() {
        return handlerComCode;
    }

    public void setHandlerComCode(String handlerComCode) {
        this.handlerComCode = handlerComCode;
    }

    public String getHandlerName() {
        return handlerName;
    }

    public void setHandlerName(String handlerName) {
        this.handlerName = handlerName;
    }

    public String getHandlerLevel() {
        return handlerLevel;
    }

    public void setHandlerLevel(String handlerLevel) {
        this.handlerLevel = handlerLevel;
    }

    public String getHandlerGroupCode() {
        return handlerGroupCode;
    }

    public void setHandlerGroupCode(String handlerGroupCode) {
        this.handlerGroupCode = handlerGroupCode;
    }
}
