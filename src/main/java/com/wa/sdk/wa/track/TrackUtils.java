/*
 * Holder for static tracking helpers; the private constructor blocks instances.
 */
package com.wa.sdk.wa.track;

final class TrackUtils {

    private TrackUtils() {
        // No instance
    }

}
