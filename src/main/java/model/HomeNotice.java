package model;

import base.BaseModel;

/**
 * A line of the home screen's scrolling notices: the text, the id it refers to and a flag that
 * tells where a tap leads.
 */
public class HomeNotice extends BaseModel {
    private String id;
    private String name;
    private String flag;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }
}
