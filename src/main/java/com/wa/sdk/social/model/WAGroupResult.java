/*
 * Extends WAResult with groups indexed by the id each WAGroup reports from getGid. Because the map
 * is keyed by that id, adding a group whose id is already present replaces the stored group
 * instead of keeping both.
 */
package com.wa.sdk.social.model;

import com.wa.sdk.common.model.WAResult;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * 游戏组返回信息
 */
public class WAGroupResult extends WAResult {
    private Map<String, WAGroup> groups = new HashMap<String, WAGroup>();

    public WAGroupResult() {
    }

    public WAGroupResult(int code, String message) {
        super(code, message);
    }

    public Map<String, WAGroup> getGroups() {
        return groups;
    }

    public void setGroups(Map<String, WAGroup> groups) {
        this.groups = groups;
    }

    /**
     * Returns null when no group has the given id.
     */
    public WAGroup getGroup(String groupId) {
        return groups.containsKey(groupId) ? groups.get(groupId) : null;
    }

    public void addGroups(Collection<WAGroup> groups) {
        if (groups != null && !groups.isEmpty()) {
            for (WAGroup group : groups) {
                this.groups.put(group.getGid(), group);
            }
        }
    }

    /**
     * A null group is ignored. Otherwise it is stored under getGid, overwriting any group with the
     * same id.
     */
    public void addGroup(WAGroup group) {
        if (group != null) {
            this.groups.put(group.getGid(), group);
        }
    }

    @Override
    public String toString() {
        return "WAGroupResult{" +
                "groups=" + groups +
                "} " + super.toString();
    }
}
