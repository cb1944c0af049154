package com.wa.sdk;

/**
 * Activity analytics of a common component (none in this build).
 */
public class WAActivityAnalytics {
}
