/*
 * Serializable data holder describing where a scanned code leads. It carries a type tag plus
 * optional fields for a component, links, invite and id values, download details and free text.
 * Only getters and setters are defined, and nothing here checks that the filled fields fit the
 * type. toString renders the object as JSON with Gson, so a log line shows the fields that are
 * set.
 */
package com.drasavia.zhixuezhen.app.jump;

import com.google.gson.Gson;

import java.io.Serializable;

public class JumpInfo implements Serializable {
    /**
     * Known values for the type field. setType accepts any string, so callers compare against
     * these constants themselves.
     */
    public static final String JOIN_CLASS = "JoinClass";
    public static final String ACTIVITY = "Activity";
    public static final String APP_DOWNLOAD = "AppDownload";
    public static final String INVITE_TEACHER = "InviteTeacher";
    public static final String ZXZ_INNER_JUMP = "ZxzInnerJump";
    public static final String ELSE_TYPE = "ElseType";

    private String type;
    private String url;
    private String title;
    private String content;
    private String imageUrl;

    /**
     * Class and package name kept as plain strings; nothing here resolves or validates them.
     */
    private String className;
    private String packageName;

    /**
     * Two link forms, a scheme link and a web link, are stored side by side. Which one is used is
     * left to the consumer.
     */
    private String schemeUrl;
    private String webUrl;

    /**
     * Identifiers are kept as strings, so numeric ids are never parsed or range-checked here.
     */
    private String inviteCode;
    private String teacherId;
    private String classId;
    private String activityId;

    /**
     * Download link and app name, followed by free-form message, extra and remark text.
     */
    private String downloadUrl;
    private String appName;
    private String message;
    private String extra;
    private String remark;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getSchemeUrl() {
        return schemeUrl;
    }

    public void setSchemeUrl(String schemeUrl) {
        this.schemeUrl = schemeUrl;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }

    public String getInviteCode() {
        return inviteCode;
    }

    public void setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
    }

    public String getTeacherId() {
        return teacherId;
    }

    public void setTeacherId(String teacherId) {
        this.teacherId = teacherId;
    }

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public String getActivityId() {
        return activityId;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    @Override
    public String toString()
    {
        // Gson serializes the declared fields by reflection and by default leaves out nulls. For
        // example, an object with only type set to "JoinClass" prints as {"type":"JoinClass"}.
        return new Gson().toJson(this).toString();
    }
}
