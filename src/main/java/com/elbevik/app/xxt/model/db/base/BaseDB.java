package com.elbevik.app.xxt.model.db.base;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

/**
 * 数据表基类：自增主键 id
 * <p>
 * ORMLite reads annotated fields of superclasses too, so every table class that extends this one
 * gets the "id" column. The database assigns it on create; it is null on an object that has not
 * been stored or read back. The DAOs update rows by it (where "id" = getId()).
 * <p>
 * Serializable here as well, so the id survives when a subclass is put into an Intent.
 */
public class BaseDB implements Serializable {

    @DatabaseField(generatedId = true, columnName = "id")//主键，自增
    private Integer id;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }
}
