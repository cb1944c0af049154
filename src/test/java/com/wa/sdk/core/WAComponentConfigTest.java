package com.wa.sdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class WAComponentConfigTest {

    @Test
    public void shippedConfigGivesOneInstancePerComponentAndNullForUnlisted() throws Exception {
        WASdkProperties props = WASdkProperties.getInstance();
        props.initialize(RuntimeEnvironment.getApplication());

        assertEquals("http://127.0.0.1:18089", props.getSdkRequestBaseUrl());
        assertEquals(Arrays.asList("WEBPAY", "WECHAT", "WINGA"),
                Arrays.asList(props.getComponentsByModule("CORE").keySet().toArray()));
        assertEquals("com.wa.sdk.wa.common.WASdkCommon", props.getComponentsByModule("COMMON").get("WINGA").getValue());

        for (String module : new String[]{"CORE", "COMMON", "USR", "PAY", "TRA"}) {
            for (Map.Entry<String, WAComponent> e : props.getComponentsByModule(module).entrySet()) {
                Object first = WAComponentFactory.createComponent(e.getKey(), module);
                assertSame(first, WAComponentFactory.createComponent(e.getKey(), module));
                // null only while the listed class is not in the build
                assertTrue(first == null || first.getClass().getName().equals(e.getValue().getValue()));
            }
        }
        assertNull(WAComponentFactory.createComponent("FACEBOOK", "CORE"));
        assertNull(WAComponentFactory.createComponent("WINGA", "SOC"));
    }
}
