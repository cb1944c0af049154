/*
 * Wraps a single local video Uri, which is set through a builder and fixed once built.
 */
package com.wa.sdk.social.model;

import android.net.Uri;
import android.os.Parcel;
import android.support.annotation.Nullable;

public class WAShareVideo {

    private final Uri localUri;

    private WAShareVideo(WAShareVideo.Builder builder) {
        this.localUri = builder.localUri;
    }

    @Nullable
    public Uri getLocalUri() {
        return this.localUri;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel out, int flags) {
        // Only the Uri is written, with 0 as its own write flags.
        out.writeParcelable(this.localUri, 0);
    }

    public static final class Builder implements WAShareContentBuilder<WAShareVideo, WAShareVideo.Builder> {

        private Uri localUri;


        /**
         * Null is accepted and stored, so a built video may have no Uri.
         */
        public WAShareVideo.Builder setLocalUri(@Nullable Uri localUri) {
            this.localUri = localUri;
            return this;
        }

        public WAShareVideo build() {
            return new WAShareVideo(this);
        }
    }
}
