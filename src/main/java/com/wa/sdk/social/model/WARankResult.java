package com.wa.sdk.social.model;

import com.wa.sdk.common.model.WAResult;

/**
 * A rank list.
 */
public class WARankResult extends WAResult {
}
