package org.briratix.db.hibernate.util.notes;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.briratix.annotations.Comment;

/** Entity of the comment-generation tests (db.hibernate.util and play.generation). */
@Entity
@Table(name = "note")
@Comment("便签")
public class Note {

    @Id
    @Comment("主键")
    public Long id;

    @Comment("标题")
    @Column(length = 80)
    public String title;

    @Comment("正文")
    @Column(name = "body_text")
    public String body;

    public int stars;

    @Transient
    @Comment("不入库")
    public String draft;
}
