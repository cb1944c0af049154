/*
 * Carries one game request record: identifiers, message text, creation time, action type, sender
 * and recipient users, target object, requesting application and a free-form tracking string. It
 * implements Parcelable so a record can be passed between Android components. The private Parcel
 * constructor reads fields in exactly the order writeToParcel writes them, and CREATOR is the hook
 * Android uses to rebuild instances.
 */
package com.wa.sdk.social.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.wa.sdk.user.model.WAUser;

public class WAFBGameRequestData implements Parcelable {

    /**
     * ID to designate the application request
     * 指定应用程序请求的ID
     */
    private String id;

    /**
     * The message text
     * 消息文本
     */
    private String message;

    /**
     * The created time
     * 创建时间
     */
    private String createdTime;

    /**
     * The action type.
     * 行动类型。
     */
    private String actionType;

    /**
     * The user who sent the application request
     * 发送请求的玩家
     */
    private WAUser from;

    /**
     * The application request's recipient
     * 应用程序请求的接收者
     */
    private WAUser to;

    /**
     * The object that is the target of the action
     * 动作的目标对象
     */
    private WAFBGraphObject object;

    /**
     * Information about the application making the request
     * 请求的应用程序信息
     */
    private WAFBApplication application;

    /**
     * A free form string that you can supply for tracking
     * 可以提供一个自由形式的字符串用于跟踪
     */
    private String data;

    /**
     * Leaves every field null, and callers fill it in through the setters.
     */
    public WAFBGameRequestData() {
    }

    /**
     * Reads the nine fields in the same sequence writeToParcel writes them: four strings, four
     * nested parcelables, then the tracking string. Adding, removing or reordering a field on one
     * side without the other shifts every later read and corrupts the object.
     */
    private WAFBGameRequestData(Parcel source) {
        id = source.readString();
        message = source.readString();
        createdTime = source.readString();
        actionType = source.readString();
        // Each nested object is read with its own class's loader so the parcel can find that
        // type's CREATOR, and a null written on the sending side comes back as null.
        from = source.readParcelable(WAUser.class.getClassLoader());
        to = source.readParcelable(WAUser.class.getClassLoader());
        object = source.readParcelable(WAFBGraphObject.class.getClassLoader());
        application = source.readParcelable(WAFBApplication.class.getClassLoader());
        data = source.readString();
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(message);
        dest.writeString(createdTime);
        dest.writeString(actionType);
        // writeParcelable accepts null and records it, so an unset user, object or application
        // comes back as null after the round trip.
        dest.writeParcelable(from, flags);
        dest.writeParcelable(to, flags);
        dest.writeParcelable(object, flags);
        dest.writeParcelable(application, flags);
        dest.writeString(data);
    }

    /**
     * Android looks up this public static field by name when unparcelling. createFromParcel
     * delegates to the private constructor, and newArray allocates a typed array of the requested
     * size with null slots.
     */
    public static final Creator<WAFBGameRequestData> CREATOR = new Creator<WAFBGameRequestData>() {
        @Override
        public WAFBGameRequestData createFromParcel(Parcel source) {
            return new WAFBGameRequestData(source);
        }

        @Override
        public WAFBGameRequestData[] newArray(int size) {
            return new WAFBGameRequestData[size];
        }
    };

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }

    public String getActionType() {
        return actionType;
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    public WAUser getFrom() {
        return from;
    }

    public void setFrom(WAUser from) {
        this.from = from;
    }

    public WAUser getTo() {
        return to;
    }

    public void setTo(WAUser to) {
        this.to = to;
    }

    public WAFBGraphObject getObject() {
        return object;
    }

    public void setObject(WAFBGraphObject object) {
        this.object = object;
    }

    public WAFBApplication getApplication() {
        return application;
    }

    public void setApplication(WAFBApplication application) {
        this.application = application;
    }

    @Override
    public String toString() {
        return "WAFBGameRequestData{" +
                "id='" + id + '\'' +
                ", message='" + message + '\'' +
                ", createdTime='" + createdTime + '\'' +
                ", actionType='" + actionType + '\'' +
                ", from=" + from +
                ", to=" + to +
                ", object=" + object +
                ", application=" + application +
                ", data='" + data + '\'' +
                '}';
    }
}
