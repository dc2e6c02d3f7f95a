package com.allenliu.versionchecklib;

import java.io.Serializable;

/**
 * What VersionDialogActivity reads from its "versionField" extra: whether the update is forced and
 * which download service to start or stop.
 */
public class VersionInfo implements Serializable {

    private boolean forceUpdate;
    private String serviceClassName;

    public VersionInfo(boolean forceUpdate, String serviceClassName) {
        this.forceUpdate = forceUpdate;
        this.serviceClassName = serviceClassName;
    }

    public boolean isForceUpdate() {
        return forceUpdate;
    }

    public String getServiceClassName() {
        return serviceClassName;
    }
}
