package com.wa.sdk.common;

/**
 * Activity ad page of a common component (none in this build).
 */
public class WAActivityAdPage {
}
