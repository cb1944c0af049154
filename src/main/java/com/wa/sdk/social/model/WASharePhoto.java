package com.wa.sdk.social.model;

/**
 * A photo of a share; the social platform component reads it.
 */
public class WASharePhoto {
}
