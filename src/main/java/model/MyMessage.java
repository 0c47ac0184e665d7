package model;

import base.BaseModel;

/**
 * A notice in the message list: title and release time (epoch seconds).
 */
public class MyMessage extends BaseModel {
    private String noticeTitle;
    private String releaseTime;

    public String getNoticeTitle() {
        return noticeTitle;
    }

    public void setNoticeTitle(String noticeTitle) {
        this.noticeTitle = noticeTitle;
    }

    public String getReleaseTime() {
        return releaseTime;
    }

    public void setReleaseTime(String releaseTime) {
        this.releaseTime = releaseTime;
    }
}
