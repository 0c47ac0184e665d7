/*
 * JPA mapped superclass with the same generated String id as NBModel, plus creation time,
 * modification time, sort order and a deleted flag stored as plain columns. Save assigns a UUID
 * from Maths.getUUID when the id is null or empty. Nothing here sets the other four fields, so
 * callers must fill them before saving.
 */
package org.briratix.play;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;

import org.briratix.annotations.Comment;
import org.briratix.tools.Maths;

import play.db.jpa.GenericModel;
import play.db.jpa.JPABase;

@MappedSuperclass
public abstract class NBModelX extends GenericModel implements Serializable{
    @Expose
    @Id
    @Column(name = "id", length = 36, nullable = false)
    @Comment(value = "主键")
    public String id;

    @Override
    public <T extends JPABase> T save() {
        // The empty string is treated like null, so "" is replaced by a new UUID before the row is
        // written.
        if (id == null || id.equals("")) {
            id = Maths.getUUID();
        }
        return super.save();
    }


    /**
     * Stored as a long with declared column length 13; it stays 0 unless a caller sets it.
     */
    @Column(length = 13)
    @Comment(value = "创建时间")
    private long createTime;

    public long getCreateTime() {
        return this.createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    @Column(length = 13)
    @Comment(value = "修改时间")
    private long updateTime;

    public long getUpdateTime() {
        return this.updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * A float sort key, so values such as 1.5 can be placed between rows 1 and 2 without
     * renumbering.
     */
    @Column(length = 5)
    @Comment(value = "排序")
    private float orderby;

    public float getOrderby() {
        return this.orderby;
    }

    public void setOrderby(float orderby) {
        this.orderby = orderby;
    }

    /**
     * A soft-delete flag; no shown code filters on it, so queries must test it themselves.
     */
    @Column
    @Comment(value = "是否删除")
    private boolean isdelete;

    public boolean isIsdelete() {
        return this.isdelete;
    }

    public void setIsdelete(boolean isdelete) {
        this.isdelete = isdelete;
    }

}
