/*
 * Plain data holder for one homework entry, extending BaseModel. It has fifteen String fields, and
 * each getter and setter only reads or assigns its field. No setter parses or checks its argument,
 * so times, counts, scores and flags stay as whatever strings the caller supplied, and null is
 * stored as is.
 */
package model;

import base.BaseModel;

/**
 * Values are not linked to each other, so nothing here keeps a count such as handInNum within
 * totalNum; the code that fills the object must keep related fields consistent.
 */
public class HomeWork extends BaseModel {
    private String homeWorkId;
    private String hwTitle;
    /**
     * endTime and endTimeStr are separate fields, and setting one leaves the other untouched, so a
     * caller that needs both to agree must set both.
     */
    private String endTime;
    private String markStatus;
    private String submitTime;
    /**
     * finishStatus, markStatus and isLater are plain strings rather than booleans or enums, so
     * code that branches on them must compare strings, and a null value fails any equals call made
     * on it.
     */
    private String finishStatus;
    private String isLater;
    private String subjectName;
    private String totalScore;
    private String averageDiff;
    /**
     * totalNum, handInNum and correctionNum are kept as text; arithmetic on them needs parsing
     * first, with null or non-numeric values handled by the caller.
     */
    private String totalNum;
    private String handInNum;
    private String correctionNum;
    private String endTimeStr;
    /**
     * allTime has its accessors placed first in the class but works like every other field, with
     * no link to endTime or submitTime.
     */
    private String allTime;

    public String getAllTime() {
        return allTime;
    }

    public void setAllTime(String allTime) {
        this.allTime = allTime;
    }

    public String getHomeWorkId() {
        return homeWorkId;
    }

    public void setHomeWorkId(String homeWorkId) {
        this.homeWorkId = homeWorkId;
    }

    public String getHwTitle() {
        return hwTitle;
    }

    public void setHwTitle(String hwTitle) {
        this.hwTitle = hwTitle;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getMarkStatus() {
        return markStatus;
    }

    public void setMarkStatus(String markStatus) {
        this.markStatus = markStatus;
    }

    public String getSubmitTime() {
        return submitTime;
    }

    public void setSubmitTime(String submitTime) {
        this.submitTime = submitTime;
    }

    public String getFinishStatus() {
        return finishStatus;
    }

    public void setFinishStatus(String finishStatus) {
        this.finishStatus = finishStatus;
    }

    public String getIsLater() {
        return isLater;
    }

    public void setIsLater(String isLater) {
        this.isLater = isLater;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

    public String getTotalScore() {
        return totalScore;
    }

    public void setTotalScore(String totalScore) {
        this.totalScore = totalScore;
    }

    public String getAverageDiff() {
        return averageDiff;
    }

    public void setAverageDiff(String averageDiff) {
        this.averageDiff = averageDiff;
    }

    public String getTotalNum() {
        return totalNum;
    }

    public void setTotalNum(String totalNum) {
        this.totalNum = totalNum;
    }

    public String getHandInNum() {
        return handInNum;
    }

    public void setHandInNum(String handInNum) {
        this.handInNum = handInNum;
    }

    public String getCorrectionNum() {
        return correctionNum;
    }

    public void setCorrectionNum(String correctionNum) {
        this.correctionNum = correctionNum;
    }

    public String getEndTimeStr() {
        return endTimeStr;
    }

    public void setEndTimeStr(String endTimeStr) {
        this.endTimeStr = endTimeStr;
    }
}
