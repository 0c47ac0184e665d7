/*
 * Plain data holder for a question, extending BaseModel, with eight String fields whose accessors
 * only read or assign them, with no parsing or checks.
 */
package model;

import base.BaseModel;

public class Question extends BaseModel {
    private String qusetionDd;//id
    private String name;
    private String type;
    //科目
    private String kemo;
    //时间
    private String time;
    private String content;
    /**
     * studentNub is stored exactly as given, so a caller that needs a number from it must parse it
     * and handle null.
     */
    private String studentNub;
    //图片地址
    private String url;

    /**
     * setQusetionDd and setId both write qusetionDd, so either can be used to set it, and
     * whichever is called last wins.
     */
    public void setQusetionDd(String qusetionDd) {
        this.qusetionDd = qusetionDd;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getQusetionDd() {
        return qusetionDd;
    }

    /**
     * Same effect as setQusetionDd, and it is read back through getQusetionDd, not a getId method.
     */
    public void setId(String qusetionDd) {
        this.qusetionDd = qusetionDd;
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

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getStudentNub() {
        return studentNub;
    }

    public void setStudentNub(String studentNub) {
        this.studentNub = studentNub;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
