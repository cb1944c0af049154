/*
 * Describes one player: ids and names, level info, image locations, timestamps, image flags and
 * the platform name. It implements Parcelable: the private Parcel constructor reads fields in
 * exactly the order writeToParcel writes them, and CREATOR rebuilds instances from a parcel. Each
 * image location exists twice, as a Uri and as a deprecated String. Both forms are parcelled
 * independently, so setting one does not fill in the other.
 */
package com.wa.sdk.social.model;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Declared final, so no subclass can extend the parcel layout.
 */
public final class WAPlayer implements Parcelable {

    /**
     * The ID of this player.
     * 这个玩家的ID。
     */
    private String playerId;

    /**
     * The display name for this player.
     * 此玩家的显示名称。
     */
    private String displayName;

    /**
     * The name of this player.
     * 此玩家的姓名。
     */
    private String name;

    /**
     * 头衔
     */
    @Deprecated
    private String title;

    /**
     * The level information for this player.
     * 此玩家的级别信息。
     */
    private WAPlayerLevelInfo levelInfo;

    /**
     * A URI pointing to a landscape banner image for the player.
     * 指向玩家横向横幅图像的URI。
     */
    private Uri bannerImageLandScapeUri;
    /**
     * Deprecated String form of the landscape banner location. It is still written to and read
     * from the parcel, so removing it needs matching changes in both methods.
     */
    @Deprecated
    private String bannerImageLandScapeUrl;

    /**
     * A URI pointing to a portrait banner image for the player.
     * 指向玩家纵向横幅图像的URI。
     */
    private Uri bannerImagePortraitUri;
    @Deprecated
    private String bannerImagePortraitUrl;
    /**
     * A URI pointing to the hi-res image for this player.
     * 指向此玩家高分辨率图像的URI。
     */
    private Uri hiResImageUri;
    @Deprecated
    private String hiResImageUrl;

    /**
     * A URI pointing to the icon image for this player.
     * 指向此玩家图标图像的URI。
     */
    private Uri iconImageUri;
    @Deprecated
    private String iconImageUrl;

    /**
     * 最后一次与这个玩家一起游戏的时间戳
     */
    private long lastPlayedWithTimestamp;

    /**
     * 检索这个玩家数据的时间戳。
     */
    private long retrievedTimestamp;

    /**
     * Whether the player has a hi-res image.
     * 玩家是否有高分辨率图像。
     */
    private boolean hasHiResImage;

    /**
     * Whether the player has an icon.
     * 玩家是否有图标。
     */
    private boolean hasIconImage;

    /**
     * The platform name of this player
     * 这个玩家的平台名称。
     */
    private String platform;

    /**
     * Leaves all references null, timestamps at zero and both image flags false.
     */
    public WAPlayer() {
    }

    /**
     * @param platform Represents the platform name of the player
     *                 代表玩家的平台名称
     */
    public WAPlayer(String platform) {
        // Only the platform is set here, and every other field keeps its default until a setter is
        // called.
        this.platform = platform;
    }

    /**
     * Reads eighteen values in the order writeToParcel writes them: four strings, the level info,
     * four image pairs of Uri then deprecated String, two timestamps, two image flags and the
     * platform. Any change to one method must be mirrored in the other, or every later read picks
     * up the wrong value.
     */
    private WAPlayer(Parcel source) {
        playerId = source.readString();
        displayName = source.readString();
        name = source.readString();
        title = source.readString();
        // Uses the WAPlayerLevelInfo class loader so the parcel can find that type's CREATOR, and
        // a null written on the sending side comes back as null.
        levelInfo = source.readParcelable(WAPlayerLevelInfo.class.getClassLoader());
        bannerImageLandScapeUri = source.readParcelable(Uri.class.getClassLoader());
        bannerImageLandScapeUrl = source.readString();
        bannerImagePortraitUri = source.readParcelable(Uri.class.getClassLoader());
        bannerImagePortraitUrl = source.readString();
        hiResImageUri = source.readParcelable(Uri.class.getClassLoader());
        hiResImageUrl = source.readString();
        iconImageUri = source.readParcelable(Uri.class.getClassLoader());
        iconImageUrl = source.readString();
        lastPlayedWithTimestamp = source.readLong();
        retrievedTimestamp = source.readLong();
        // Booleans are sent as ints: writeToParcel stores 1 for true and 0 for false, and only the
        // exact value 1 reads back as true.
        hasHiResImage = (source.readInt()) == 1;
        hasIconImage = (source.readInt()) == 1;
        platform = source.readString();
    }

    /**
     * Returns 0 since no field carries a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes fields in the order the Parcel constructor reads them, and the flags value is passed
     * on to each nested parcelable write.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(playerId);
        dest.writeString(displayName);
        dest.writeString(name);
        dest.writeString(title);
        // A null levelInfo or Uri is written as a null marker, so unset values come back as null
        // after the round trip.
        dest.writeParcelable(levelInfo, flags);
        dest.writeParcelable(bannerImageLandScapeUri, flags);
        dest.writeString(bannerImageLandScapeUrl);
        dest.writeParcelable(bannerImagePortraitUri, flags);
        dest.writeString(bannerImagePortraitUrl);
        dest.writeParcelable(hiResImageUri, flags);
        dest.writeString(hiResImageUrl);
        dest.writeParcelable(iconImageUri, flags);
        dest.writeString(iconImageUrl);
        dest.writeLong(lastPlayedWithTimestamp);
        dest.writeLong(retrievedTimestamp);
        // Encodes the flag as 1 or 0, matching the == 1 test on the reading side.
        dest.writeInt(hasHiResImage ? 1 : 0);
        dest.writeInt(hasIconImage ? 1 : 0);
        // Platform is written last and read last, so any new field added after it must follow the
        // same order on both sides.
        dest.writeString(platform);
    }

    public String getPlayerId() {
        return playerId;
    }

    public void setPlayerId(String playerId) {
        this.playerId = playerId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns the deprecated title field, though the getter itself carries no deprecation marker.
     */
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public WAPlayerLevelInfo getLevelInfo() {
        return levelInfo;
    }

    public void setLevelInfo(WAPlayerLevelInfo levelInfo) {
        this.levelInfo = levelInfo;
    }

    public Uri getBannerImageLandScapeUri() {
        return bannerImageLandScapeUri;
    }

    public void setBannerImageLandScapeUri(Uri bannerImageLandScapeUri) {
        this.bannerImageLandScapeUri = bannerImageLandScapeUri;
    }

    /**
     * Reads the deprecated String copy, which is independent of bannerImageLandScapeUri and may
     * hold a different or null value.
     */
    @Deprecated
    public String getBannerImageLandScapeUrl() {
        return bannerImageLandScapeUrl;
    }

    @Deprecated
    public void setBannerImageLandScapeUrl(String bannerImageLandScapeUrl) {
        this.bannerImageLandScapeUrl = bannerImageLandScapeUrl;
    }

    public Uri getBannerImagePortraitUri() {
        return bannerImagePortraitUri;
    }

    public void setBannerImagePortraitUri(Uri bannerImagePortraitUri) {
        this.bannerImagePortraitUri = bannerImagePortraitUri;
    }

    @Deprecated
    public String getBannerImagePortraitUrl() {
        return bannerImagePortraitUrl;
    }

    @Deprecated
    public void setBannerImagePortraitUrl(String bannerImagePortraitUrl) {
        this.bannerImagePortraitUrl = bannerImagePortraitUrl;
    }

    public Uri getHiResImageUri() {
        return hiResImageUri;
    }

    public void setHiResImageUri(Uri hiResImageUri) {
        this.hiResImageUri = hiResImageUri;
    }

    @Deprecated
    public String getHiResImageUrl() {
        return hiResImageUrl;
    }

    @Deprecated
    public void setHiResImageUrl(String hiResImageUrl) {
        this.hiResImageUrl = hiResImageUrl;
    }

    public Uri getIconImageUri() {
        return iconImageUri;
    }

    public void setIconImageUri(Uri iconImageUri) {
        this.iconImageUri = iconImageUri;
    }

    @Deprecated
    public String getIconImageUrl() {
        return iconImageUrl;
    }

    @Deprecated
    public void setIconImageUrl(String iconImageUrl) {
        this.iconImageUrl = iconImageUrl;
    }

    public long getLastPlayedWithTimestamp() {
        return lastPlayedWithTimestamp;
    }

    public void setLastPlayedWithTimestamp(long lastPlayedWithTimestamp) {
        this.lastPlayedWithTimestamp = lastPlayedWithTimestamp;
    }

    public long getRetrievedTimestamp() {
        return retrievedTimestamp;
    }

    public void setRetrievedTimestamp(long retrievedTimestamp) {
        this.retrievedTimestamp = retrievedTimestamp;
    }

    /**
     * Reports only the stored flag, which is not derived from whether hiResImageUri is set.
     */
    public boolean isHasHiResImage() {
        return hasHiResImage;
    }

    public void setHasHiResImage(boolean hasHiResImage) {
        this.hasHiResImage = hasHiResImage;
    }

    /**
     * Like the hi-res flag, this is stored separately and not computed from iconImageUri.
     */
    public boolean isHasIconImage() {
        return hasIconImage;
    }

    public void setHasIconImage(boolean hasIconImage) {
        this.hasIconImage = hasIconImage;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    /**
     * Lists every field, including the deprecated String locations and the nested level info
     * through its own toString.
     */
    @Override
    public String toString() {
        return "WAPlayer{" +
                "playerId='" + playerId + '\'' +
                ", displayName='" + displayName + '\'' +
                ", name='" + name + '\'' +
                ", title='" + title + '\'' +
                ", levelInfo=" + levelInfo +
                ", bannerImageLandScapeUri=" + bannerImageLandScapeUri +
                ", bannerImageLandScapeUrl='" + bannerImageLandScapeUrl + '\'' +
                ", bannerImagePortraitUri=" + bannerImagePortraitUri +
                ", bannerImagePortraitUrl='" + bannerImagePortraitUrl + '\'' +
                ", hiResImageUri=" + hiResImageUri +
                ", hiResImageUrl='" + hiResImageUrl + '\'' +
                ", iconImageUri=" + iconImageUri +
                ", iconImageUrl='" + iconImageUrl + '\'' +
                ", lastPlayedWithTimestamp=" + lastPlayedWithTimestamp +
                ", retrievedTimestamp=" + retrievedTimestamp +
                ", hasHiResImage=" + hasHiResImage +
                ", hasIconImage=" + hasIconImage +
                ", platform='" + platform + '\'' +
                '}';
    }

    /**
     * Android reads this public static field when unparcelling. createFromParcel hands the parcel
     * to the private constructor, and newArray returns an array of null slots of the requested
     * size.
     */
    public static final Creator<WAPlayer> CREATOR = new Creator<WAPlayer>() {
        @Override
        public WAPlayer createFromParcel(Parcel source) {
            return new WAPlayer(source);
        }

        @Override
        public WAPlayer[] newArray(int size) {
            return new WAPlayer[size];
        }
    };
}
