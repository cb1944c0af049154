package com.wa.sdk.core;

/**
 * One component of the SDK config: platform, module and the class implementing it.
 */
public class WAComponent {
    private String plaf;
    private String module;
    private String value;
    private String desc;

    public String getPlaf() {
        return plaf;
    }

    public void setPlaf(String plaf) {
        this.plaf = plaf;
    }

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    @Override
    public String toString() {
        return "WAComponent{plaf='" + plaf + "', module='" + module + "', value='" + value + "', desc='" + desc + "'}";
    }
}
