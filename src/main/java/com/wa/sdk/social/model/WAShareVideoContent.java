/*
 * Carries a video share: the video itself, an optional preview photo, a title and a description.
 * The nested builder collects these values, and build hands the builder to the private
 * constructor. The constructor copies each reference into a final field, so the built object keeps
 * whatever the builder held at that moment.
 */
package com.wa.sdk.social.model;

import android.support.annotation.Nullable;

public class WAShareVideoContent extends WAShareContent<WAShareVideoContent, WAShareContent.Builder> {

    private final String contentDescription;
    private final String contentTitle;

    private final WASharePhoto previewPhoto;
    private final WAShareVideo video;

    private WAShareVideoContent(Builder builder) {
        super(builder);
        this.contentDescription = builder.contentDescription;
        this.contentTitle = builder.contentTitle;
        this.previewPhoto = builder.previewPhoto;
        this.video = builder.video;
    }

    @Nullable
    public String getContentDescription() {
        return this.contentDescription;
    }

    @Nullable
    public String getContentTitle() {
        return this.contentTitle;
    }

    @Nullable
    public WASharePhoto getPreviewPhoto() {
        return this.previewPhoto;
    }

    @Nullable
    public WAShareVideo getVideo() {
        return this.video;
    }

    public static final class Builder extends WAShareContent.Builder<WAShareVideoContent, Builder> {

        private String contentDescription;
        private String contentTitle;
        private WASharePhoto previewPhoto;
        private WAShareVideo video;

        public Builder() {
        }

        public Builder setContentDescription(@Nullable String contentDescription) {
            this.contentDescription = contentDescription;
            return this;
        }

        public Builder setContentTitle(@Nullable String contentTitle) {
            this.contentTitle = contentTitle;
            return this;
        }

        /**
         * Null is stored as given, so passing null clears an earlier preview photo.
         */
        public Builder setPreviewPhoto(@Nullable WASharePhoto previewPhoto) {
            this.previewPhoto = previewPhoto;
            return this;
        }

        /**
         * Null is ignored, unlike the other setters, so a video once set can't be cleared here; a
         * later non-null call replaces it.
         */
        public Builder setVideo(@Nullable WAShareVideo video) {
            if (video != null) {
                this.video = video;
            }

            return this;
        }

        public WAShareVideoContent build() {
            return new WAShareVideoContent(this);
        }
    }
}
