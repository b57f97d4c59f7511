// Stand-in for the Tencent analytics SDK's StatSpecifyReportedInfo: per-event values that replace
// StatConfig's app key, channel and version when set, plus the "important" flag.
package com.tencent.wxop.stat;

public class StatSpecifyReportedInfo {

    private String appKey = null;
    private String installChannel = null;
    private String version = null;
    private boolean important = false;

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getInstallChannel() {
        return installChannel;
    }

    public void setInstallChannel(String installChannel) {
        this.installChannel = installChannel;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public boolean isImportant() {
        return important;
    }

    public void setImportant(boolean important) {
        this.important = important;
    }
}
