/*
 * ORMLite mapping for table myxiaoyuandao with three nullable String columns. No field is marked
 * as the id column, and ORMLite fills the fields by reflection after the implicit no-argument
 * constructor.
 */
package com.elbevik.app.xxt.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "myxiaoyuandao")
public class MyXiaoyuanDao {

    /**
     * columnName fixes the column name, so renaming the Java field still reads existing rows,
     * while changing columnName does not.
     */
    @DatabaseField(canBeNull = true, columnName = "DataId")
    private String DataId;

    @DatabaseField(canBeNull = true, columnName = "ModuleName")
    private String ModuleName;

    @DatabaseField(canBeNull = true, columnName = "ModuleType")
    private String ModuleType;

    public String getDataId() {
        return DataId;
    }

    public void setDataId(String dataId) {
        DataId = dataId;
    }

    public String getModuleName() {
        return ModuleName;
    }

    public void setModuleName(String moduleName) {
        ModuleName = moduleName;
    }

    public String getModuleType() {
        return ModuleType;
    }

    public void setModuleType(String moduleType) {
        ModuleType = moduleType;
    }
}
