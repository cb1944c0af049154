/*
 * Holds a read-only list of photos to share. The list is filled through a nested builder, and
 * build hands that builder to the private constructor.
 */
package com.wa.sdk.social.model;

import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WASharePhotoContent extends WAShareContent<WASharePhotoContent, WAShareContent.Builder> {

    private final List<WASharePhoto> photos;

    private WASharePhotoContent(Builder builder) {
        super(builder);
        // Copying before wrapping detaches the result from the builder, so photos added after
        // build don't appear here.
        this.photos = Collections.unmodifiableList(new ArrayList<>(builder.photos));
    }

    @Nullable
    public List<WASharePhoto> getPhotos() {
        return this.photos;
    }

    public static class Builder extends WAShareContent.Builder<WASharePhotoContent, Builder> {

        private final List<WASharePhoto> photos = new ArrayList<>();

        public Builder() {
        }

        /**
         * Null photos are dropped, so the list never holds null entries.
         */
        public Builder addPhoto(@Nullable WASharePhoto photo) {
            if (photo != null) {
                this.photos.add(photo);
            }

            return this;
        }

        /**
         * Each entry goes through addPhoto, so null entries inside the given list are skipped too.
         */
        public Builder addPhotos(@Nullable List<WASharePhoto> photos) {
            if (photos != null) {
                for (WASharePhoto photo : photos) {
                    this.addPhoto(photo);
                }
            }

            return this;
        }

        public WASharePhotoContent build() {
            return new WASharePhotoContent(this);
        }

        /**
         * Clears first, so setPhotos(null) leaves the list empty rather than unchanged.
         */
        public Builder setPhotos(@Nullable List<WASharePhoto> photos) {
            this.photos.clear();
            this.addPhotos(photos);
            return this;
        }
    }
}
