package com.wa.sdk.social.model;

/**
 * Content to share (photos, video), made by its Builder.
 */
public abstract class WAShareContent<P extends WAShareContent, E extends WAShareContent.Builder> {

    protected WAShareContent(Builder builder) {
    }

    public static abstract class Builder<P extends WAShareContent, E extends Builder>
            implements WAShareContentBuilder<P, E> {
    }
}
