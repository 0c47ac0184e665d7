package model;

import base.BaseModel;

/**
 * A subject (discipline): id, name and, on the clean-problem tabs, its count of wrong questions.
 * Two subjects are equal when id and name are, so lists of them can be de-duplicated.
 */
public class Disciplines extends BaseModel {
    private String disciplineId;
    private String disciplineName;
    private String numb;

    public String getDisciplineId() {
        return disciplineId;
    }

    public void setDisciplineId(String disciplineId) {
        this.disciplineId = disciplineId;
    }

    public String getDisciplineName() {
        return disciplineName;
    }

    public void setDisciplineName(String disciplineName) {
        this.disciplineName = disciplineName;
    }

    public void setNumb(String numb) {
        this.numb = numb;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Disciplines)) {
            return false;
        }
        Disciplines d = (Disciplines) o;
        return java.util.Objects.equals(disciplineId, d.disciplineId)
                && java.util.Objects.equals(disciplineName, d.disciplineName);
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(disciplineId, disciplineName);
    }
}
