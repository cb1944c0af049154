package com.wa.sdk.social.model;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Represents a single achievement: the achievement data (like the achievement
 * ID, type, name, and description) plus the associated player's progress
 * towards this achievement.
 * 代表一个单一的成就：成就数据（如成就ID、类型、名称和描述）以及相关玩家的进度。
 */
public class WAAchievement implements Parcelable{
    /**
     * The achievement state for unlocked achievements.
     * 解锁成就的成就状态
     */
    public static final int STATE_UNLOCKED = 0;
    /**
     * The achievement state for achievements that show as 'revealed' (as
     * opposed to 'unlocked').
     * 显示为“已揭示”（相对于“已解锁”）的成就状态。
     */
    public static final int STATE_REVEALED = 1;
    /**
     * The achievement state for achievements that have not been revealed yet.
     * 尚未揭示的成就状态。
     */
    public static final int STATE_HIDDEN = 2;
	
	/**
	* 标准成就。
	*/
	public static final int TYPE_STANDARD = 0;
	
	/**
	* 增量成就。
	*/
	public static final int TYPE_INCREMENTAL = 1;

    /**
     * Achievement id
     */
    private String achievementId;

    /**
     * Achievement name
     * 成就名称
     */
    private String name;

    /**
     * The achievement of type
     */
    private int type;

    /**
     * The state of the achievement
     * 成就的状态
     */
    private int state;

    /**
     * The number of steps the player has already taken towards unlocking an
     * incremental achievement.
     * 玩家在解锁增量成就上已完成的步骤数。
     **/
    private int currentSteps;

    /**
     * Achievement description
     * 成就描述
     */
    private String description;

    /**
     * The currently known number of steps (if incremental) formatted into a
     * string.
     * 当前已知步骤数（如果是增量成就）的格式化字符串。
     */
    private String formattedCurrentSteps;

    /**
     * The total number of steps (if incremental) formatted into a string.
     * 总步骤数（如果是增量成就）的格式化字符串。
     */
    private String formattedTotalSteps;

    /**
     * Last updated timestamp
     * 上次更新的时间戳
     */
    private long lastUpdatedTimestamp;

    /** The player associated with this achievement */
    private WAPlayer player;

    /**
     * The revealed image URI.
     * 揭示图像的 URI。
     */
    private Uri revealedImageUri;

    /**
     * The total number of steps for an incremental achievement.
     * 增量成就的总步骤数。
     */
    private int totalSteps;

    /**
     * The unlocked image URI
     * 解锁图像URI
     */
    private Uri unlockedImageUri;

    /**
     * Experience points awarded by the achievement
     * 成就奖励的经验值
     */
    private long xpValue;
	
	/**
	 * A new instance has type 0 and state 0, which read as TYPE_STANDARD and STATE_UNLOCKED. Set
	 * both explicitly when building one by hand rather than relying on these defaults.
	 */
	public WAAchievement() {
    }
	
	/**
	 * Reads fields by position, in exactly the order writeToParcel writes them. Adding, removing
	 * or reordering a field on one side only shifts every later value, for example an int read
	 * where a string was written.
	 */
	private WAAchievement(Parcel source) {
		achievementId = source.readString();
        name = source.readString();
        type = source.readInt();
        state = source.readInt();
        currentSteps = source.readInt();
        description = source.readString();
        formattedCurrentSteps = source.readString();
        formattedTotalSteps = source.readString();
        lastUpdatedTimestamp = source.readLong();
        // Nested objects are read with their own class's loader. A null player or URI written on
        // the other side comes back as null.
        player = source.readParcelable(WAPlayer.class.getClassLoader());
        revealedImageUri = source.readParcelable(Uri.class.getClassLoader());
        totalSteps = source.readInt();
        unlockedImageUri = source.readParcelable(Uri.class.getClassLoader());
        xpValue = source.readLong();
	}
	
	/**
	 * The Parcelable framework finds this field by the name CREATOR to rebuild instances, so it
	 * must stay public, static and named CREATOR.
	 */
	public static final Creator<WAAchievement> CREATOR = new Creator<WAAchievement>() {
		public WAAchievement createFromParcel(Parcel source) {
			 return new WAAchievement(source);
		}
		
		public WAAchievement[] newArray(int size) {
			return new WAAchievement[size];
		}
	};
	
	/**
	 * No file descriptors are written, so no content flags are reported.
	 */
	public int describeContents() {
		return 0;
	}
	
	/**
     * Write member fields to parcel.
     * 将成员字段写入 Parcel。
     */
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the parcel layout and must match the Parcel constructor field for field.
        dest.writeString(achievementId);
        dest.writeString(name);
        dest.writeInt(type);
        dest.writeInt(state);
        dest.writeInt(currentSteps);
        dest.writeString(description);
        dest.writeString(formattedCurrentSteps);
        dest.writeString(formattedTotalSteps);
        dest.writeLong(lastUpdatedTimestamp);
        // flags are passed through so nested objects are written in the same context as this one.
        dest.writeParcelable(player, flags);
        dest.writeParcelable(revealedImageUri, flags);
        dest.writeInt(totalSteps);
        dest.writeParcelable(unlockedImageUri, flags);
        dest.writeLong(xpValue);
    }

    public String getAchievementId() {
        return achievementId;
    }

    public void setAchievementId(String achievementId) {
        this.achievementId = achievementId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    /**
     * The value is not checked against the TYPE_ constants; any int is stored and parceled as
     * given.
     */
    public void setType(int type) {
        this.type = type;
    }

    public int getState() {
        return state;
    }

    /**
     * The value is not checked against the STATE_ constants; any int is stored and parceled as
     * given.
     */
    public void setState(int state) {
        this.state = state;
    }

    public int getCurrentSteps() {
        return currentSteps;
    }

    /**
     * Stored independently of totalSteps and the formatted strings. Nothing here keeps them
     * consistent or limits currentSteps to totalSteps.
     */
    public void setCurrentSteps(int currentSteps) {
        this.currentSteps = currentSteps;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getFormattedCurrentSteps() {
        return formattedCurrentSteps;
    }

    public void setFormattedCurrentSteps(String formattedCurrentSteps) {
        this.formattedCurrentSteps = formattedCurrentSteps;
    }

    public String getFormattedTotalSteps() {
        return formattedTotalSteps;
    }

    public void setFormattedTotalSteps(String formattedTotalSteps) {
        this.formattedTotalSteps = formattedTotalSteps;
    }

    public long getLastUpdatedTimestamp() {
        return lastUpdatedTimestamp;
    }

    public void setLastUpdatedTimestamp(long lastUpdatedTimestamp) {
        this.lastUpdatedTimestamp = lastUpdatedTimestamp;
    }

    public WAPlayer getPlayer() {
        return player;
    }

    public void setPlayer(WAPlayer player) {
        this.player = player;
    }

    public Uri getRevealedImageUri() {
        return revealedImageUri;
    }

    public void setRevealedImageUri(Uri revealedImageUri) {
        this.revealedImageUri = revealedImageUri;
    }

    public int getTotalSteps() {
        return totalSteps;
    }

    public void setTotalSteps(int totalSteps) {
        this.totalSteps = totalSteps;
    }

    public Uri getUnlockedImageUri() {
        return unlockedImageUri;
    }

    public void setUnlockedImageUri(Uri unlockedImageUri) {
        this.unlockedImageUri = unlockedImageUri;
    }

    public long getXpValue() {
        return xpValue;
    }

    public void setXpValue(long xpValue) {
        this.xpValue = xpValue;
    }

    @Override
    public String toString() {
        return "WAAchievement{" +
                "achievementId='" + achievementId + '\'' +
                ", name='" + name + '\'' +
                ", type=" + type +
                ", state=" + state +
                ", currentSteps=" + currentSteps +
                ", description='" + description + '\'' +
                ", formattedCurrentSteps='" + formattedCurrentSteps + '\'' +
                ", formattedTotalSteps='" + formattedTotalSteps + '\'' +
                ", lastUpdatedTimestamp=" + lastUpdatedTimestamp +
                ", player=" + player +
                ", revealedImageUri=" + revealedImageUri +
                ", totalSteps=" + totalSteps +
                ", unlockedImageUri=" + unlockedImageUri +
                ", xpValue=" + xpValue +
                '}';
    }
}
