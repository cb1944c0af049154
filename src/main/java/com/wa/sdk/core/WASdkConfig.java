/*
 * Result of parsing the SDK configuration. It holds a version string plus every declared
 * component, grouped first by platform and then by module. WASdkConfigParser fills it by calling
 * addComponent once for each closed comp element.
 */
package com.wa.sdk.core;

import java.util.SortedMap;
import java.util.TreeMap;

final class WASdkConfig {
    private String version;
    /**
     * The outer key is the platform and the inner key is the module. Both maps are TreeMaps, so
     * iteration runs in ascending key order.
     */
    private SortedMap<String, SortedMap<String, WAComponent>> supportedComponents;

    public WASdkConfig(){
        supportedComponents = new TreeMap<>();
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public SortedMap<String, SortedMap<String, WAComponent>> getSupportedComponents() {
        return supportedComponents;
    }

    /**
     * Replaces the whole nested map with the one given, and later addComponent calls write into
     * that map.
     */
    public void setSupportedComponents(SortedMap<String, SortedMap<String, WAComponent>> supportedComponents) {
        this.supportedComponents = supportedComponents;
    }

    /**
     * A null component is ignored. A second component with the same platform and module replaces
     * the first. For example, adding (A, CORE) then (A, PAY) gives {A={CORE=…, PAY=…}}.
     */
    public void addComponent(WAComponent component) {
        if (component != null) {
            String platform = component.getPlaf();
            if (supportedComponents.containsKey(platform)) {
                supportedComponents.get(platform).put(component.getModule(), component);
            } else {
                SortedMap<String, WAComponent> map = new TreeMap<>();
                map.put(component.getModule(), component);
                supportedComponents.put(platform, map);
            }
        }
    }

    @Override
    public String toString() {
        return "SdkConfig{" +
                "version='" + version + '\'' +
                ", supportedComponents=" + supportedComponents +
                '}';
    }
}
