package model;

import base.BaseModel;

/**
 * A list row of micro-lessons, featured questions and homework records: id, subject (kemo),
 * name, type, viewer count, time and marking status.
 */
public class ClassRoom extends BaseModel {
    private String classRoomId;
    private String kemo;
    private String name;
    private String studentNub;
    private String time;
    private String type;
    private String markStatus;

    public String getClassRoomId() {
        return classRoomId;
    }

    public void setClassRoomId(String classRoomId) {
        this.classRoomId = classRoomId;
    }

    public String getKemo() {
        return kemo;
    }

    public void setKemo(String kemo) {
        this.kemo = kemo;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStudentNub() {
        return studentNub;
    }

    public void setStudentNub(String studentNub) {
        this.studentNub = studentNub;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setMarkStatus(String markStatus) {
        this.markStatus = markStatus;
    }
}
