/*
 * Reads an SDK configuration XML stream into a WASdkConfig using Android's pull parser with UTF-8
 * input. The val attribute of a version element becomes the config version. Each comp element's
 * attributes fill a WAComponent, which is added to the config when that element closes. Elements
 * with any other name, such as comps, are passed over, so nesting does not affect the result.
 */
package com.wa.sdk.core;

import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

final class WASdkConfigParser {
    private static final String TAG_VERSION = "version";
    private static final String ATTR_VAL = "val";
    private static final String TAG_COMPS = "comps";
    private static final String TAG_COMP = "comp";
    private static final String ATTR_PLAF = "plaf";
    private static final String ATTR_MODULE = "module";
    private static final String ATTR_VALUE = "value";
    private static final String ATTR_DESC = "desc";

    /**
     * Malformed XML or read errors propagate as exceptions. The stream is not closed here, so the
     * caller still owns it.
     */
    public static WASdkConfig parse(InputStream is) throws XmlPullParserException, IOException {
        WASdkConfig sdkConfig = new WASdkConfig();
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(is, "UTF-8");
        // This holds the component across events, from a comp start tag to its end tag. A comp
        // with no attributes creates nothing new, so its end tag passes the previous component
        // (null before the first) to addComponent.
        WAComponent component = null;
        for (int eventType = parser.getEventType(); XmlPullParser.END_DOCUMENT != eventType; eventType = parser.next()) {
            switch (eventType) {
                case XmlPullParser.START_TAG:
                    String tagName = parser.getName();
                    if (TAG_VERSION.equals(tagName)) {
                        int attrCount = parser.getAttributeCount();
                        if (attrCount > 0) {
                            for (int i = 0; i < attrCount; i++) {
                                // Only the first attribute named val is used, and the loop stops
                                // there.
                                if (ATTR_VAL.equals(parser.getAttributeName(i))) {
                                    sdkConfig.setVersion(parser.getAttributeValue(i));
                                    break;
                                }
                            }
                        }
                    } else if (TAG_COMP.equals(tagName)) {
                        int attrCount = parser.getAttributeCount();
                        if (attrCount > 0) {
                            // Attributes with names other than plaf, module, value and desc are
                            // ignored, and the corresponding fields keep whatever WAComponent
                            // starts with.
                            component = new WAComponent();
                            for (int i = 0; i < attrCount; i++) {
                                String value = parser.getAttributeValue(i);
                                if (ATTR_PLAF.equals(parser.getAttributeName(i))) {
                                    component.setPlaf(value);

                                } else if (ATTR_MODULE.equals(parser.getAttributeName(i))) {
                                    component.setModule(value);

                                } else if (ATTR_VALUE.equals(parser.getAttributeName(i))) {
                                    component.setValue(value);

                                } else if (ATTR_DESC.equals(parser.getAttributeName(i))) {
                                    component.setDesc(value);
                                }
                            }
                        }
                    }

                break;

                // Adding on the end tag also covers a self-closing comp element, because the pull
                // parser reports both a START_TAG and an END_TAG for it.
                case XmlPullParser.END_TAG:
                    tagName = parser.getName();
                    if (TAG_COMP.equals(tagName)) {
                        sdkConfig.addComponent(component);
                    }
                    break;

                default:
                    break;
            }
        }

        return sdkConfig;
    }
}
