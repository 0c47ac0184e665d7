/*
 * Plain data holder extending BaseModel that describes one entry with twenty-one String fields,
 * including ids, question text and HTML, status flags and an image address. Each getter returns
 * its field and each setter assigns it with no parsing, checks or defaults. Flags and rates stay
 * as strings, so callers must compare or parse them themselves and must expect null for any field
 * that was never set.
 */
package model;

import base.BaseModel;

public class WrongTopicBook extends BaseModel {
    /**
     * isCut and canCut are independent strings; setting one never changes the other, so the code
     * that fills this object must keep them consistent.
     */
    private String isCut;
    private String wrongTopicBookId;
    /**
     * btn is stored exactly as given, and no method here reads or derives anything from it.
     */
    private String btn;
    private String type;//种类
    private String kemo;//科目名字
    /**
     * cuowulv and chongzuo are kept as text, so any numeric use requires the caller to parse them
     * and handle null or malformed values.
     */
    private String cuowulv;
    private String chongzuo;
    private String title;//题目标题
    private String sourceStr;//来源
    private String time;//时间
    /**
     * askId is a String, so ids with leading zeros or non-digit characters are kept exactly as
     * received.
     */
    private String askId;//题目编号
    /**
     * askHtml, queHtml, queStemText and askText are four separate fields; nothing derives a text
     * form from an HTML form, so each must be set on its own.
     */
    private String askHtml;
    private String queHtml;
    private String queStemText;
    private String askText;
    /**
     * knowledgeStrs is one string, not a list; any splitting into parts is left to the caller.
     */
    private String knowledgeStrs;
    /**
     * errorStatus and requsetStatus are free-form strings, so comparisons against them must use
     * string equality, with null handled first.
     */
    private String errorStatus;
    private String canCut;
    private String requsetStatus;
    private String url;//图片地址
    /**
     * mId's accessors are getmId and setmId, matching the field name character for character after
     * get and set.
     */
    private String mId;

    public String getmId() {
        return mId;
    }

    public void setmId(String mId) {
        this.mId = mId;
    }

    public String getRequsetStatus() {
        return requsetStatus;
    }

    public void setRequsetStatus(String requsetStatus) {
        this.requsetStatus = requsetStatus;
    }

    public String getCanCut() {
        return canCut;
    }

    public void setCanCut(String canCut) {
        this.canCut = canCut;
    }

    public String getErrorStatus() {
        return errorStatus;
    }

    public void setErrorStatus(String errorStatus) {
        this.errorStatus = errorStatus;
    }

    public String getKnowledgeStrs() {
        return knowledgeStrs;
    }

    public void setKnowledgeStrs(String knowledgeStrs) {
        this.knowledgeStrs = knowledgeStrs;
    }

    public String getQueStemText() {
        return queStemText;
    }

    public void setQueStemText(String queStemText) {
        this.queStemText = queStemText;
    }

    public String getAskText() {
        return askText;
    }

    public void setAskText(String askText) {
        this.askText = askText;
    }

    public String getQueHtml() {
        return queHtml;
    }

    public void setQueHtml(String queHtml) {
        this.queHtml = queHtml;
    }

    public String getAskHtml() {
        return askHtml;
    }

    public void setAskHtml(String askHtml) {
        this.askHtml = askHtml;
    }

    public String getSourceStr() {
        return sourceStr;
    }

    public void setSourceStr(String sourceStr) {
        this.sourceStr = sourceStr;
    }

    public String getIsCut() {
        return isCut;
    }

    public void setIsCut(String isCut) {
        this.isCut = isCut;
    }

    public String getAskId() {
        return askId;
    }

    public void setAskId(String askId) {
        this.askId = askId;
    }

    public String getWrongTopicBookId() {
        return wrongTopicBookId;
    }

    public void setWrongTopicBookId(String wrongTopicBookId) {
        this.wrongTopicBookId = wrongTopicBookId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getKemo() {
        return kemo;
    }

    public void setKemo(String kemo) {
        this.kemo = kemo;
    }

    public String getCuowulv() {
        return cuowulv;
    }

    public void setCuowulv(String cuowulv) {
        this.cuowulv = cuowulv;
    }

    public String getChongzuo() {
        return chongzuo;
    }

    public void setChongzuo(String chongzuo) {
        this.chongzuo = chongzuo;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getBtn() {
        return btn;
    }

    public void setBtn(String btn) {
        this.btn = btn;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
