package models;

import javax.persistence.Entity;
import javax.persistence.Table;

import org.briratix.annotations.Comment;
import org.briratix.play.NBModel;

@Entity
@Table(name = "item")
@Comment("物品")
public class Item extends NBModel {

    @Comment("名称")
    public String name;

    @Comment("数量")
    public int qty;
}
