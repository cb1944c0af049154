/*
 * Extends WAResult with a list of users. The list starts as an empty ArrayList that callers can
 * replace with setFriends or extend with addFriends and addFriend.
 */
package com.wa.sdk.social.model;

import com.wa.sdk.common.model.WAResult;
import com.wa.sdk.user.model.WAUser;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 社区好友返回信息
 */
public class WAFriendsResult extends WAResult {

    private List<WAUser> friends = new ArrayList<WAUser>();

    public WAFriendsResult() {
    }

    public WAFriendsResult(int code, String message) {
        super(code, message);
    }

    public List<WAUser> getFriends() {
        return friends;
    }

    public void setFriends(List<WAUser> friends) {
        this.friends = friends;
    }

    /**
     * Does nothing for null or empty input. If setFriends stored null, the list is recreated
     * first, so appending after a null replacement still works.
     */
    public void addFriends(Collection<WAUser> friends) {
        if (friends != null && !friends.isEmpty()) {
            if (this.friends == null) {
                this.friends = new ArrayList<WAUser>();
            }
            this.friends.addAll(friends);
        }
    }

    /**
     * A null friend is skipped, and duplicates are not checked.
     */
    public void addFriend(WAUser friend) {
        if (friend != null) {
            this.friends.add(friend);
        }
    }

    @Override
    public String toString() {
        return "GhwFriendsResult{" +
                "friends=" + friends +
                "} " + super.toString();
    }
}
