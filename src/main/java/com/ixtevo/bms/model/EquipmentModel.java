/*
 * A mutable record of one equipment entry: the constructor stores every field as given, and each
 * getter and setter reads or replaces one field with no checks.
 */
package com.ixtevo.bms.model;

public class EquipmentModel {
    private int   id;
    private String equipmentName,systemName,ipMaster;
    /**
     * These three are all ints and nothing here bounds them, so zero or negative numbers are kept
     * as passed.
     */
    private int portMaster,lenRead,wait;
    private boolean favorite;

    /**
     * Arguments run id, equipmentName, systemName, favorite, ipMaster, portMaster, lenRead, wait,
     * which is not the field order; since the last three are all ints, passing them in another
     * order still compiles and silently stores wrong values.
     */
    public EquipmentModel(int id, String equipmentName, String systemName, boolean favorite, String ipMaster, int portMaster, int lenRead, int wait) {
        this.id = id;
        this.equipmentName = equipmentName;
        this.systemName = systemName;
        this.favorite = favorite;
        this.ipMaster = ipMaster;
        this.portMaster = portMaster;
        this.lenRead = lenRead;
        this.wait = wait;
    }

    public String getEquipmentName() {
        return equipmentName;
    }

    public boolean getFavorite() {
        return favorite;
    }

    public int getId() {
        return id;
    }

    public String getIpMaster() {
        return ipMaster;
    }

    public int getLenRead() {
        return lenRead;
    }

    public int getPortMaster() {
        return portMaster;
    }

    public String getSystemName() {
        return systemName;
    }

    public int getWait() {
        return wait;
    }

    public void setEquipmentName(String equipmentName) {
        this.equipmentName = equipmentName;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIpMaster(String ipMaster) {
        this.ipMaster = ipMaster;
    }

    public void setLenRead(int lenRead) {
        this.lenRead = lenRead;
    }

    public void setPortMaster(int portMaster) {
        this.portMaster = portMaster;
    }

    public void setSystemName(String systemName) {
        this.systemName = systemName;
    }

    public void setWait(int wait) {
        this.wait = wait;
    }
}
