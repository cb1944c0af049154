/*
 * Describes one tracking event as a default name, a float value and a map of extra values,
 * together with per-channel overrides of each of these and a set of disabled channels. A Builder
 * collects the defaults and overrides, and build() copies the entries of each builder map into a
 * new WAEvent, which track() passes to WATrackProxy.trackEvent. The channel lookups return the
 * override when the channel has one and otherwise fall back to the default. The one exception is
 * getChannelEventValues, which returns null. A channel counts as enabled unless disableChannel was
 * called for it.
 */
package com.wa.sdk.track.model;

import android.content.Context;

import com.wa.sdk.track.WATrackProxy;

import java.util.HashMap;
import java.util.Map;

public class WAEvent {

    private String defaultEventName;
    private float defaultValue = 0;

    private Map<String, Object> defaultEventValues = new HashMap<String, Object>();

    /**
     * Only ever holds false, written by disableChannel; a channel with no entry is treated as
     * enabled.
     */
    private Map<String, Boolean> channelSwitchMap = new HashMap<String, Boolean>();
    private Map<String, String> eventNameMap = new HashMap<String, String>();
    private Map<String, Float> valueMap = new HashMap<String, Float>();
    /**
     * Keyed by channel name; each inner map holds the extra values reported only to that channel.
     */
    private Map<String, Map<String, Object>> eventValueMap = new HashMap<String, Map<String, Object>>();

    private WAEvent() {
    }

    /**
     * putAll copies the entries only. The inner per-channel maps of eventValueMap remain the same
     * objects the builder holds, so later addChannelEventValue or setChannelEventValues calls on
     * that builder for an existing channel also show up in this event.
     */
    protected WAEvent(Builder builder) {
        this.defaultEventName = builder.defaultEventName;
        this.defaultValue = builder.defaultValue;
        defaultEventValues.putAll(builder.defaultEventValues);

        channelSwitchMap.putAll(builder.channelSwitchMap);
        eventNameMap.putAll(builder.eventNameMap);
        valueMap.putAll(builder.valueMap);
        eventValueMap.putAll(builder.eventValueMap);
    }

    /**
     * A null or unknown channel yields true. For example, after disableChannel("A"), "A" gives
     * false and "B" gives true.
     */
    public boolean isChannelEnabled(String channel) {
        if (channel != null && channelSwitchMap.containsKey(channel)) {
            return channelSwitchMap.get(channel);
        }
        return true;
    }

    public String getDefaultEventName() {
        return defaultEventName;
    }

    /**
     * An override stored as null still counts as present, so this then returns null rather than
     * the default name.
     */
    public String getChannelEventName(String channel) {
        if (eventNameMap.containsKey(channel)) {
            return eventNameMap.get(channel);
        }
        return defaultEventName;
    }

    /**
     * Returns true exactly when getChannelEventName would fall back to the default name.
     */
    public boolean isDefaultEventName(String channel) {
        if (eventNameMap.containsKey(channel)) {
            return false;
        }
        return true;
    }

    public float getDefaultValue() {
        return defaultValue;
    }

    /**
     * Falls back to defaultValue, which is 0 unless the builder set it, when the channel has no
     * entry.
     */
    public float getChannelValue(String channel) {
        if (valueMap.containsKey(channel)) {
            return valueMap.get(channel);
        }
        return defaultValue;
    }

    /**
     * Returns the event's own map, so changes made by the caller alter what is later reported.
     */
    public Map<String, Object> getDefaultEventValues() {
        return defaultEventValues;
    }

    /**
     * Unlike the other channel lookups, there is no fallback to the defaults here: callers must
     * handle null.
     */
    public Map<String, Object> getChannelEventValues(String channel) {
        if (eventValueMap.containsKey(channel)) {
            return eventValueMap.get(channel);
        }
        return null;
    }

    public void track(Context ctx) {
        WATrackProxy.trackEvent(ctx, this);
    }

    public static class Builder {
        private String defaultEventName;
        private float defaultValue = 0;

        private Map<String, Object> defaultEventValues = new HashMap<String, Object>();

        private Map<String, Boolean> channelSwitchMap = new HashMap<String, Boolean>();
        private Map<String, String> eventNameMap = new HashMap<String, String>();
        private Map<String, Float> valueMap = new HashMap<String, Float>();
        private Map<String, Map<String, Object>> eventValueMap = new HashMap<String, Map<String, Object>>();

        public Builder() {
        }

        public Builder setDefaultEventName(String eventName) {
            this.defaultEventName = eventName;
            return this;
        }

        public Builder setDefaultValue(float defaultValue) {
            this.defaultValue = defaultValue;
            return this;
        }

        /**
         * A null or empty map is ignored. Otherwise the entries are merged into the existing
         * defaults, overwriting equal keys rather than replacing the whole map.
         */
        public Builder setDefaultEventValues(Map<String, Object> values) {
            if (values != null && !values.isEmpty()) {
                defaultEventValues.putAll(values);
            }
            return this;
        }

        public Builder addDefaultEventValue(String key, Object value) {
            defaultEventValues.put(key, value);
            return this;
        }

        /**
         * A null channel is ignored. values must be non-null, because putAll reads it in both
         * branches. Entries merge into any map already stored for the channel.
         */
        public Builder setChannelEventValues(String channel, Map<String, Object> values) {
            if (channel != null) {
                if (eventValueMap.containsKey(channel)) {
                    eventValueMap.get(channel).putAll(values);
                } else {
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.putAll(values);
                    eventValueMap.put(channel, map);
                }
            }
            return this;
        }

        /**
         * Creates the channel's map on first use, so repeated calls accumulate keys for the same
         * channel.
         */
        public Builder addChannelEventValue(String channel, String key, Object value) {
            if (channel != null) {
                if (eventValueMap.containsKey(channel)) {
                    eventValueMap.get(channel).put(key, value);
                } else {
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put(key, value);
                    eventValueMap.put(channel, map);
                }
            }
            return this;
        }

        /**
         * A later call for the same channel replaces the earlier name, and a null channel is
         * ignored.
         */
        public Builder setChannelEventName(String channel, String eventName) {
            if (channel != null) {
                eventNameMap.put(channel, eventName);
            }
            return this;
        }

        public Builder setChannelValue(String channel, float value) {
            if (channel != null) {
                valueMap.put(channel, value);
            }
            return this;
        }

        /**
         * There is no way to re-enable a channel, because only false is ever stored.
         */
        public Builder disableChannel(String channel) {
            if (channel != null) {
                channelSwitchMap.put(channel, false);
            }
            return this;
        }

        public WAEvent build() {
            return new WAEvent(this);
        }

    }
}
