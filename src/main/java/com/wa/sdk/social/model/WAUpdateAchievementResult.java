package com.wa.sdk.social.model;

import com.wa.sdk.common.model.WAResult;

/**
 * Result of an achievement update.
 */
public class WAUpdateAchievementResult extends WAResult {
}
