/*
 * Version description: update policy, version, file size, download URL, creation time and
 * description text. All of these are set through the constructor; only the description has a
 * setter afterwards.
 */
package com.drasavia.zhixuezhen.org.model;

import java.io.Serializable;

/**
 * @说明 ：版本说明
 */

public class NewVersionDesc implements Serializable {

    private UpdatePolicy    updatePolicy;

    private String          version;

    private String          fileSize;

    private String          description;

    private long            createTime;

    private String          downloadUrl;

    /**
     * Parameter order differs from field order: downloadUrl comes before createTime, and
     * description is last.
     */
    public NewVersionDesc(UpdatePolicy updatePolicy, String version, String fileSize, String downloadUrl, long createTime, String description) {
        this.updatePolicy = updatePolicy;
        this.version = version;
        this.fileSize = fileSize;
        this.downloadUrl = downloadUrl;
        this.createTime = createTime;
        this.description = description;
    }

    /**
     * Three policies: forced update, optional update, or no update.
     */
    public enum UpdatePolicy {
        Force,NonForce,NoUpdate;
    }

    public UpdatePolicy getUpdatePolicy() {
        return updatePolicy;
    }

    public String getVersion() {
        return version;
    }

    public String getFileSize() {
        return fileSize;
    }


    public String getDownloadUrl() {
        return downloadUrl;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
