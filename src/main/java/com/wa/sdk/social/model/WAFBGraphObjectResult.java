package com.wa.sdk.social.model;

import com.wa.sdk.common.model.WAResult;

/**
 * Facebook graph objects of a type.
 */
public class WAFBGraphObjectResult extends WAResult {
}
