package com.wa.sdk.social.model;

/**
 * Builds a share model.
 */
public interface WAShareContentBuilder<P, E> {
    P build();
}
