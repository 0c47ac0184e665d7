/*
 * JPA mapped superclass for Play models with a String primary key of at most 36 characters, filled
 * from Maths.getUUID on save when it is null or empty. The update overloads skip the entity
 * manager: they write columns by this id through PJPA-built SQL, then refresh so the in-memory
 * fields reload from the database.
 */
package org.briratix.play;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.Map;

import javax.persistence.Column;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;

import org.briratix.annotations.Comment;
import org.briratix.tools.Maths;

import play.db.jpa.GenericModel;
import play.db.jpa.JPABase;

@MappedSuperclass
public abstract class NBModel extends GenericModel implements Serializable{
    @Expose
    @Id
    @Column(name = "id", length = 36, nullable = false)
    @Comment(value = "主键")
    public String id;

    @Override
    public <T extends JPABase> T save() {
        // An empty string counts as unset, so a model saved with id "" also gets a fresh UUID.
        if (id == null || id.equals("")) {
            id = Maths.getUUID();
        }
        return super.save();
    }

    /**
     * Builds an update-by-id statement from the column map and runs it; refresh then discards any
     * unsaved field changes on this instance.
     */
    public <T extends JPABase> T update(Map<String, Object> p) {
        PJPA.execute(Table_dataEX.initialize(this.getClass()).getSql_UpdateById(p,id));
        return super.refresh();
    }

    public <T extends JPABase> T update(String[] columns, Object... params) {
        PJPA.execute(Table_dataEX.initialize(this.getClass()).getSql_UpdateById(id,columns),params);
        return super.refresh();
    }

    /**
     * Updates one column of this row by id and reloads the entity.
     */
    public <T extends JPABase> T update(String column, Object param) {
        PJPA.executeUpdateSingleColumnById(this.getClass(),column,param,id);
        return super.refresh();
    }

}
