package com.galronix.app.crm.commlib.update;

/**
 * The newest version as the server describes it, filled by Gson from the checkVersionNew result.
 */
public class Version {
    // version name, e.g. 2.1
    private String name;

    // package size, shown as is in the update dialog
    private String size;

    // what the version changes, shown in the update dialog
    private String content;

    // where the APK is downloaded from
    private String downloadUrl;

    // "1" for a forced update, "0" for an optional one
    private String mustUpdate;

    public String getName() {
        return name;
    }

    public String getSize() {
        return size;
    }

    public String getContent() {
        return content;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getMustUpdate() {
        return mustUpdate;
    }
}
