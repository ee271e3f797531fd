/*
 * Carries the fields that a web page's script request hands to the native side (media picking,
 * sharing, pickers, dates, region codes and similar), and moves them between Android components as
 * a Parcelable. Values go in through the setters or the Parcel constructor, come out through the
 * getters, and writeToParcel flattens them in a fixed order that the Parcel constructor reads back
 * in the same order. Apart from the Parcel round trip, nothing here checks or relates one field to
 * another, so a field is only meaningful to the code that reads it.
 */
package com.drasavia.zhixuezhen.app.web;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Implementing Parcelable requires both writeToParcel and the static CREATOR field; Android finds
 * CREATOR by reflection when it rebuilds an instance from a Parcel.
 */
public class PicJsResponse implements Parcelable {
    public static final String TYPE_CAMERA = "camera";
    public static final String TYPE_ALBUM = "album";
    public static final String TYPE_VIDEO = "video";
    public static final String TYPE_AUDIO = "audio";
    /**
     * TYPE_VIDEO_OR_IMAGE_NEED_CROP and TYPE_CROP_SQUARE share the value 1, so an int compared
     * against one of them also matches the other.
     */
    public final static int TYPE_VIDEO_OR_IMAGE_NEED_CROP = 1;
    public final static int TYPE_CROP_SQUARE = 1;
    public final static int TYPE_IMAGE_ONLY = 2;
    public final static int TYPE_IMAGE_ONLY_CROP = 3;

    /**
     * Only COMPRESS_VIDEO_NO turns compression off in needCompressVideo(); any other number,
     * including 0, counts as yes.
     */
    public final static int COMPRESS_VIDEO_NO = -1;
    public final static int COMPRESS_VIDEO_YES = 1;

    /**
     * An int field left at its default of 0 matches neither TYPE_WATCH (-1) nor TYPE_LIVE (1).
     */
    public final static int TYPE_WATCH = -1;
    public final static int TYPE_LIVE = 1;

    /**
     * Every field without an initializer starts at the Java default: 0, 0L or null. Only
     * needCompressVideo starts elsewhere.
     */
    private int picItemCount;
    private String showType;
    private int albumType;
    private int cropSquare;
    private int picItemIndex;
    private String taskTid;
    private String tid;
    private String title;
    private String color;
    private int picesIndex;
    /**
     * The setter stores the caller's list itself and the getter hands back that same reference, so
     * changes made through either side show up in this object.
     */
    private List<SavePicsBean> picesList;
    private String imgUrl;
    private String content;
    private String shareUrl;
    private String appType;
    private int type;
    private int limit;
    private String placeHolder;
    private String taskName;
    private String taskImageURL;

    private String videoPlayUrl;
    private int playBeginTime;

    /**
     * These three ids are 64-bit and go through writeLong/readLong; reading one of them with
     * readInt would shift every later field in the Parcel.
     */
    private long classId;
    private long studentId;
    private long userId;
    private int role;
    private String userName;
    private int liveId;
    private int noDownLoad;
    private String titleRight;
    private String androidTitle;
    private String shareType;
    private String desc;
    private String link;
    private String url;
    private int gzip;
    private String fileKey;
    private String copyValue;
    /**
     * The three date bounds are plain longs with no ordering enforced here, so minDate may exceed
     * maxDate and nowDate may fall outside them.
     */
    private long minDate;
    private long maxDate;
    private long nowDate;
    private int pickerIndex;
    /**
     * Held by reference like picesList; in a Parcel it travels as a string list, so a copy rebuilt
     * from a Parcel holds a new list, not the original one.
     */
    private List<String> pickerList;
    private String phoneNumber;
    private String codeStr;
    private String imageURL;
    private int provinceCode;
    private int cityCode;
    private int districtCode;
    private int saveType;
    private int shareTypes;
    private String shareViewTitle;
    private String eventId;
    private String classes;
    /**
     * Starts at COMPRESS_VIDEO_YES so that a newly built object compresses unless told otherwise.
     * The Parcel constructor replaces this value with whatever int was parceled.
     */
    private int needCompressVideo =  COMPRESS_VIDEO_YES;
    private String message;

    public int getPicItemCount() {
        return picItemCount;
    }

    public void setPicItemCount(int picItemCount) {
        this.picItemCount = picItemCount;
    }

    public int getCropSquare() {
        return cropSquare;
    }

    public void setCropSquare(int cropSquare) {
        this.cropSquare = cropSquare;
    }

    public int getAlbumType() {
        return albumType;
    }

    public void setAlbumType(int albumType) {
        this.albumType = albumType;
    }

    public String getShowType() {
        return showType;
    }

    public void setShowType(String showType) {
        this.showType = showType;
    }

    public int getPicItemIndex() {
        return picItemIndex;
    }

    public void setPicItemIndex(int picItemIndex) {
        this.picItemIndex = picItemIndex;
    }

    public String getTaskTid() {
        return taskTid;
    }

    public void setTaskTid(String taskTid) {
        this.taskTid = taskTid;
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public int getPicesIndex() {
        return picesIndex;
    }

    public void setPicesIndex(int picesIndex) {
        this.picesIndex = picesIndex;
    }

    /**
     * Returns the stored list itself, not a copy.
     */
    public List<SavePicsBean> getPicesList() {
        return picesList;
    }

    /**
     * Keeps the passed list as is; passing null leaves the field null.
     */
    public void setPicesList(List<SavePicsBean> picesList) {
        this.picesList = picesList;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getAppType() {
        return appType;
    }

    public void setAppType(String appType) {
        this.appType = appType;
    }


    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public String getPlaceHolder() {
        return placeHolder;
    }

    public void setPlaceHolder(String placeHolder) {
        this.placeHolder = placeHolder;
    }

    public String getTaskName() {
        return taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public String getTaskImageURL() {
        return taskImageURL;
    }

    public void setTaskImageURL(String taskImageURL) {
        this.taskImageURL = taskImageURL;
    }

    public String getVideoPlayUrl() {
        return videoPlayUrl;
    }

    public void setVideoPlayUrl(String videoPlayUrl) {
        this.videoPlayUrl = videoPlayUrl;
    }

    public int getPlayBeginTime() {
        return playBeginTime;
    }

    public void setPlayBeginTime(int playBeginTime) {
        this.playBeginTime = playBeginTime;
    }

    public long getClassId() {
        return classId;
    }

    public void setClassId(long classId) {
        this.classId = classId;
    }

    public long getStudentId() {
        return studentId;
    }

    public void setStudentId(long studentId) {
        this.studentId = studentId;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getLiveId() {
        return liveId;
    }

    public void setLiveId(int liveId) {
        this.liveId = liveId;
    }


    public int getNoDownLoad() {
        return noDownLoad;
    }

    public void setNoDownLoad(int noDownLoad) {
        this.noDownLoad = noDownLoad;
    }

    public String getTitleRight() {
        return titleRight;
    }

    public void setTitleRight(String titleRight) {
        this.titleRight = titleRight;
    }

    public String getAndroidTitle() {
        return androidTitle;
    }

    public void setAndroidTitle(String androidTitle) {
        this.androidTitle = androidTitle;
    }

    public String getShareType() {
        return shareType;
    }

    public void setShareType(String shareType) {
        this.shareType = shareType;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getGzip() {
        return gzip;
    }

    public void setGzip(int gzip) {
        this.gzip = gzip;
    }

    public String getFileKey() {
        return fileKey;
    }

    public void setFileKey(String fileKey) {
        this.fileKey = fileKey;
    }

    public long getMinDate() {
        return minDate;
    }

    public void setMinDate(long minDate) {
        this.minDate = minDate;
    }


    public long getMaxDate() {
        return maxDate;
    }

    public void setMaxDate(long maxDate) {
        this.maxDate = maxDate;
    }


    public long getNowDate() {
        return nowDate;
    }

    public void setNowDate(long nowDate) {
        this.nowDate = nowDate;
    }


    public int getPickerIndex() {
        return pickerIndex;
    }

    public void setPickerIndex(int pickerIndex) {
        this.pickerIndex = pickerIndex;
    }


    /**
     * May be null when nothing was set, and also after a Parcel round trip of a null list.
     */
    public List<String> getPickerList() {
        return pickerList;
    }

    public void setPickerList(List<String> pickerList) {
        this.pickerList = pickerList;
    }


    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }


    public String getCopyValue() {
        return copyValue;
    }

    public void setCopyValue(String copyValue) {
        this.copyValue = copyValue;
    }


    public String getCodeStr() {
        return codeStr;
    }

    public void setCodeStr(String codeStr) {
        this.codeStr = codeStr;
    }


    public String getImageURL() {
        return imageURL;
    }

    public void setImageURL(String imageURL) {
        this.imageURL = imageURL;
    }

    public int getProvinceCode() {
        return provinceCode;
    }

    public void setProvinceCode(int provinceCode) {
        this.provinceCode = provinceCode;
    }

    public int getCityCode() {
        return cityCode;
    }

    public void setCityCode(int cityCode) {
        this.cityCode = cityCode;
    }

    public int getDistrictCode() {
        return districtCode;
    }

    public void setDistrictCode(int districtCode) {
        this.districtCode = districtCode;
    }

    public int getSaveType() {
        return saveType;
    }

    public void setSaveType(int saveType) {
        this.saveType = saveType;
    }

    public int getShareTypes() {
        return shareTypes;
    }

    public void setShareTypes(int shareTypes) {
        this.shareTypes = shareTypes;
    }

    public String getShareViewTitle() {
        return shareViewTitle;
    }

    public void setShareViewTitle(String shareViewTitle) {
        this.shareViewTitle = shareViewTitle;
    }

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    /**
     * Returns the raw int; needCompressVideo() below turns it into a yes/no answer.
     */
    public int getNeedCompressVideo() {
        return needCompressVideo;
    }

    /**
     * Checks only against -1. Worked values: 1 gives true, 0 gives true, 5 gives true, and only -1
     * gives false.
     */
    public boolean needCompressVideo() {
        return needCompressVideo!=COMPRESS_VIDEO_NO;
}

    /**
     * No setter is shown for message, so in this class it gets a value only from the Parcel
     * constructor.
     */
    public String getMessage() {
        return message;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.picItemCount);
        // writeString accepts null and marks it, so readString hands back null instead of an empty
        // string.
        dest.writeString(this.showType);
        dest.writeInt(this.albumType);
        dest.writeInt(this.cropSquare);
        dest.writeInt(this.picItemIndex);
        dest.writeString(this.taskTid);
        dest.writeString(this.tid);
        dest.writeString(this.title);
        dest.writeString(this.color);
        dest.writeInt(this.picesIndex);
        dest.writeString(this.imgUrl);
        dest.writeString(this.content);
        dest.writeString(this.shareUrl);
        dest.writeString(this.appType);
        dest.writeInt(this.type);
        dest.writeInt(this.limit);
        dest.writeString(this.placeHolder);
        dest.writeString(this.taskName);
        dest.writeString(this.taskImageURL);
        dest.writeString(this.videoPlayUrl);
        dest.writeInt(this.playBeginTime);
        // classId, studentId and userId are written as longs; the reader must use readLong for
        // each, in this order.
        dest.writeLong(this.classId);
        dest.writeLong(this.studentId);
        dest.writeLong(this.userId);
        dest.writeInt(this.role);
        dest.writeString(this.userName);
        dest.writeInt(this.liveId);
        dest.writeInt(this.noDownLoad);
        dest.writeString(this.titleRight);
        dest.writeString(this.androidTitle);
        dest.writeString(this.shareType);
        dest.writeString(this.desc);
        dest.writeString(this.link);
        dest.writeString(this.url);
        dest.writeInt(this.gzip);
        dest.writeString(this.fileKey);
        dest.writeString(this.copyValue);
        // minDate, maxDate and nowDate are written as longs in this order, matching the three
        // readLong calls in the constructor.
        dest.writeLong(this.minDate);
        dest.writeLong(this.maxDate);
        dest.writeLong(this.nowDate);
        dest.writeInt(this.pickerIndex);
        // writeStringList records a null list as a length of -1, which createStringArrayList later
        // turns back into null.
        dest.writeStringList(this.pickerList);
        dest.writeString(this.phoneNumber);
        dest.writeString(this.codeStr);
        dest.writeString(this.imageURL);
        dest.writeInt(this.provinceCode);
        dest.writeInt(this.cityCode);
        dest.writeInt(this.districtCode);
        dest.writeInt(this.saveType);
        dest.writeInt(this.shareTypes);
        dest.writeString(this.shareViewTitle);
        dest.writeString(this.eventId);
        // classes is written here even though the class shows only a getter for it, so it keeps
        // whatever value the Parcel constructor set.
        dest.writeString(this.classes);
        // Parceled as the raw int, not as the boolean from needCompressVideo(), so a value of 0
        // stays 0 on the other side and still counts as compress.
        dest.writeInt(this.needCompressVideo);
        // message is the last field written, so any new field added after it must also be read
        // after message in the constructor.
        dest.writeString(this.message);
    }

    /**
     * Mirrors writeToParcel call for call. Any field added, removed or reordered there must change
     * here in the same position with the matching read type. The constructor is protected, so
     * outside code rebuilds instances through CREATOR.
     */
    protected PicJsResponse(Parcel in) {
        this.picItemCount = in.readInt();
        // readString returns null where writeToParcel wrote a null string.
        this.showType = in.readString();
        this.albumType = in.readInt();
        this.cropSquare = in.readInt();
        this.picItemIndex = in.readInt();
        this.taskTid = in.readString();
        this.tid = in.readString();
        this.title = in.readString();
        this.color = in.readString();
        this.picesIndex = in.readInt();
        this.imgUrl = in.readString();
        this.content = in.readString();
        this.shareUrl = in.readString();
        this.appType = in.readString();
        this.type = in.readInt();
        this.limit = in.readInt();
        this.placeHolder = in.readString();
        this.taskName = in.readString();
        this.taskImageURL = in.readString();
        this.videoPlayUrl = in.readString();
        this.playBeginTime = in.readInt();
        // Reads the three ids with readLong to match the writeLong calls; each long takes eight
        // bytes, so an int read here would misalign the rest.
        this.classId = in.readLong();
        this.studentId = in.readLong();
        this.userId = in.readLong();
        this.role = in.readInt();
        this.userName = in.readString();
        this.liveId = in.readInt();
        this.noDownLoad = in.readInt();
        this.titleRight = in.readString();
        this.androidTitle = in.readString();
        this.shareType = in.readString();
        this.desc = in.readString();
        this.link = in.readString();
        this.url = in.readString();
        this.gzip = in.readInt();
        this.fileKey = in.readString();
        this.copyValue = in.readString();
        this.minDate = in.readLong();
        this.maxDate = in.readLong();
        this.nowDate = in.readLong();
        this.pickerIndex = in.readInt();
        // Builds a new ArrayList from the parceled strings, or returns null when a null list was
        // written.
        this.pickerList = in.createStringArrayList();
        this.phoneNumber = in.readString();
        this.codeStr = in.readString();
        this.imageURL = in.readString();
        this.provinceCode = in.readInt();
        this.cityCode = in.readInt();
        this.districtCode = in.readInt();
        this.saveType = in.readInt();
        this.shareTypes = in.readInt();
        this.shareViewTitle = in.readString();
        this.eventId = in.readString();
        this.classes = in.readString();
        // The field initializer has already run, so this read replaces COMPRESS_VIDEO_YES with the
        // parceled value, even if that value is 0.
        this.needCompressVideo = in.readInt();
        // message is the final read; if the writer adds fields after it, this read order must grow
        // to match.
        this.message = in.readString();
    }

    /**
     * Android reads this static field to rebuild objects of this class from a Parcel, for example
     * when they are passed in an Intent or Bundle.
     */
    public static final Parcelable.Creator<PicJsResponse> CREATOR = new Parcelable.Creator<PicJsResponse>() {
        @Override
        public PicJsResponse createFromParcel(Parcel source) {
            // Delegates to the protected constructor, which reads the fields in writeToParcel's
            // order.
            return new PicJsResponse(source);
        }

        @Override
        public PicJsResponse[] newArray(int size) {
            // Returns an array of the requested size whose slots are all null; the caller fills
            // them.
            return new PicJsResponse[size];
        }
    };

    /**
     * Returns the value last read from a Parcel, or null on an object that has never been through
     * one.
     */
    public String getClasses() {
        return classes;
    }
}
