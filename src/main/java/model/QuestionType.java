/*
 * Holds one question type: an id, a name and a choice flag, each with plain accessors and no
 * checks.
 */
package model;

import base.BaseModel;

public class QuestionType extends BaseModel {
    private String qTypeId;
    private String qTypeName;
    /**
     * qIsChoose is a boxed Boolean, so it starts as null rather than false, and unboxing it before
     * it is set throws a NullPointerException.
     */
    private Boolean qIsChoose;

    public String getqTypeId() {
        return qTypeId;
    }

    public void setqTypeId(String qTypeId) {
        this.qTypeId = qTypeId;
    }

    public String getqTypeName() {
        return qTypeName;
    }

    public void setqTypeName(String qTypeName) {
        this.qTypeName = qTypeName;
    }

    public Boolean getqIsChoose() {
        return qIsChoose;
    }

    public void setqIsChoose(Boolean qIsChoose) {
        this.qIsChoose = qIsChoose;
    }
}
