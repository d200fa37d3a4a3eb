package com.elbevik.app.xxt.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 宝宝在线：班级视频列表的一项
 * <p>
 * Parsed with fastjson from the /sms/GetLitterClassVideo reply (key MachineAddress, matched to the
 * setter) and cached in table xxtbabyonline, which XxtBabyOnlineAct clears and refills on every
 * load. MachineAddress is the camera's stream address that the player opens as videoURI. ORMLite
 * and fastjson both need the no-arg constructor.
 */
@DatabaseTable(tableName = "xxtbabyonline")
public class XxtBabyOnline {

    @DatabaseField(canBeNull = true, columnName = "MachineAddress")
    private String MachineAddress;

    public String getMachineAddress() {
        return MachineAddress;
    }

    public void setMachineAddress(String machineAddress) {
        MachineAddress = machineAddress;
    }
}
