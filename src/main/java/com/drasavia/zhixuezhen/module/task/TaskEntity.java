/*
 * Mutable task record that implements Task with id, name, icon, type and status, and also carries
 * display and ordering data such as cover, title, count, progress, level and position. Objects are
 * built either by create, which sets only id, name and type, or by the no-argument constructor
 * followed by setters. Every field left unset keeps Java's default of 0 or null.
 */
package com.drasavia.zhixuezhen.module.task;

public class TaskEntity implements Task {

    /**
     * These are the status values this class defines; setStatus takes any int without a check, so
     * a value other than these two is stored as given.
     */
    public static final int STATUS_INACTIVE = 0;
    public static final int STATUS_ACTIVE = 1;

    private long id;
    private String name;
    private int type;
    private int status;
    private String icon;
    private String cover;
    private String title;
    private String desc;
    private int count;
    private long time;
    /**
     * progress is an int with no range check here, so the caller must keep any bounds.
     */
    private int progress;
    private int level;
    private int role;
    private String ownerName;
    private String tags;
    private long topTime;
    private int notification;
    private int position;

    /**
     * The returned task has status 0, equal to STATUS_INACTIVE, and a null icon, so a caller that
     * wants an active task must call setStatus(STATUS_ACTIVE) afterwards.
     */
    public static TaskEntity create(long id, String name, int type) {
        TaskEntity taskEntity = new TaskEntity();
        taskEntity.setId(id);
        taskEntity.setName(name);
        taskEntity.setType(type);
        return taskEntity;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getProgress() {
        return progress;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    @Override
    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    @Override
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    @Override
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public void setTopTime(long topTime) {
        this.topTime = topTime;
    }

    public void setNotification(int notification) {
        this.notification = notification;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
