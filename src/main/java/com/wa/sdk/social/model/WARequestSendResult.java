package com.wa.sdk.social.model;

import com.wa.sdk.common.model.WAResult;

/**
 * Result of a game request sent.
 */
public class WARequestSendResult extends WAResult {
}
