/*
 * Extends WAResult with an ordered list of WAAchievement entries that callers extend with addAll
 * and read whole or by index.
 */
package com.wa.sdk.social.model;

import com.wa.sdk.common.model.WAResult;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 装载成就返回信息。
 */
public class WALoadAchievementResult extends WAResult {

    private List<WAAchievement> achievements = new ArrayList<WAAchievement>();

    public WALoadAchievementResult() {
    }

    public WALoadAchievementResult(int code, String message) {
        super(code, message);
    }

    public List<WAAchievement> getAchievements() {
        return achievements;
    }

    /**
     * An index at or past the end returns null instead of throwing. For example, with two entries,
     * position 2 gives null.
     */
    public WAAchievement getAchievement(int position) {
        return position >= achievements.size() ? null : achievements.get(position);
    }

    public void addAll(Collection<WAAchievement> achievements) {
        if (achievements != null && !achievements.isEmpty()) {
            this.achievements.addAll(achievements);
        }
    }
}
