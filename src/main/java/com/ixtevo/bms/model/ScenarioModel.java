/*
 * A mutable record of one scenario entry: the constructor stores all eight fields as given, and
 * each getter and setter reads or replaces one field, with no checks.
 */
package com.ixtevo.bms.model;

public class ScenarioModel {
    private int   id;
    private String scenarioName,systemName,ipMaster;
    private int portMaster,lenRead,wait;
    /**
     * The constructor always sets this flag; afterwards setFavorite is the only way it changes.
     */
    private boolean favorite;

    /**
     * Arguments run id, scenarioName, systemName, favorite, ipMaster, portMaster, lenRead, wait;
     * the trailing three are all ints, so passing them in another order compiles and stores them
     * swapped.
     */
    public ScenarioModel(int id, String scenarioName, String systemName, boolean favorite, String ipMaster, int portMaster, int lenRead, int wait) {
        this.id = id;
        this.scenarioName = scenarioName;
        this.systemName = systemName;
        this.favorite = favorite;
        this.ipMaster = ipMaster;
        this.portMaster = portMaster;
        this.lenRead = lenRead;
        this.wait = wait;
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

    public String getScenarioName() {
        return scenarioName;
    }

    public String getSystemName() {
        return systemName;
    }

    public int getWait() {
        return wait;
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

    public void setScenarioName(String scenarioName) {
        this.scenarioName = scenarioName;
    }

    public void setSystemName(String systemName) {
        this.systemName = systemName;
    }

    public void setWait(int wait) {
        this.wait = wait;
    }
}
