/*
 * Fans tracking calls out to every component configured for the "TRA" module. Each method reads
 * the configured components from WASdkProperties and asks WAComponentFactory for the WAITrack of
 * each component's platform and module. It skips any that comes back null and forwards the call to
 * the rest, so one null lookup doesn't stop the others.
 */
package com.wa.sdk.track;

import android.app.Activity;
import android.content.Context;

import com.wa.sdk.core.WAComponent;
import com.wa.sdk.core.WAComponentFactory;
import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.track.model.WAEvent;

import java.util.Map;

/**
 * 将统计调用分发给所有已配置的统计组件
 */

public class WATrackProxy {

    public static void startHeartBeat(Activity activity) {
        // With no track components configured, the map is empty and the heartbeat reaches no one.
        Map<String, WAComponent> supportedComponent = WASdkProperties.getInstance().getComponentsByModule("TRA");
        for (WAComponent component : supportedComponent.values()) {
            WAITrack trackComponent = WAComponentFactory.createComponent(component.getPlaf(), component.getModule());
            if (trackComponent != null) {
                 trackComponent.startHeartBeat(activity);
            }
        }
    }

    public static void stopHeartBeat(Activity activity) {
        Map<String, WAComponent> supportedComponent = WASdkProperties.getInstance().getComponentsByModule("TRA");
        for (WAComponent component : supportedComponent.values()) {
            WAITrack trackComponent = WAComponentFactory.createComponent(component.getPlaf(), component.getModule());
            if (trackComponent != null) {
                trackComponent.stopHeartBeat(activity);
            }
        }
    }
    public static void trackEvent(Context context, WAEvent event) {
        Map<String, WAComponent> supportedComponent = WASdkProperties.getInstance().getComponentsByModule("TRA");
        for (WAComponent component : supportedComponent.values()) {
            // Components are resolved through the factory on every event rather than held here, so
            // this class keeps no state of its own.
            WAITrack trackComponent = WAComponentFactory.createComponent(component.getPlaf(), component.getModule());
            if (trackComponent != null) {
                trackComponent.trackEvent(context, event);
            }
        }
    }
}
