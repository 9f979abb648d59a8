/*
 * A mutable record of one room entry: the constructor stores all eight fields as given, and each
 * accessor reads or replaces one field without checks.
 */
package com.ixtevo.bms.model;

public class RoomModel {
    /**
     * countDevice is never derived here; it holds whatever the constructor or setCountDevice was
     * last given.
     */
    private int   id,countDevice;
    private String roomName,systemName,ipMaster;
    private int portMaster,lenRead,wait;

    /**
     * countDevice comes between portMaster and lenRead in the argument list, unlike the field
     * order; four of the last five arguments are ints, so a misplaced one compiles and is stored
     * unchecked.
     */
    public RoomModel(int id, String roomName, String systemName, String ipMaster, int portMaster, int countDevice, int lenRead, int wait) {
        this.id = id;
        this.roomName = roomName;
        this.systemName = systemName;
        this.ipMaster = ipMaster;
        this.portMaster = portMaster;
        this.countDevice = countDevice;
        this.lenRead = lenRead;
        this.wait = wait;
    }

    public int getCountDevice() {
        return countDevice;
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

    public String getRoomName() {
        return roomName;
    }

    public String getSystemName() {
        return systemName;
    }

    public int getWait() {
        return wait;
    }

    public void setCountDevice(int countDevice) {
        this.countDevice = countDevice;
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

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public void setSystemName(String systemName) {
        this.systemName = systemName;
    }

    public void setWait(int wait) {
        this.wait = wait;
    }
}
