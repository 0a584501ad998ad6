/*
 * Checks that SDKRes looks up resource ids by name and type in the Robolectric application, giving
 * 0 for a name that has no resource.
 */
package com.core.sdk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SDKResTest {

    @Test
    public void resolvesResourcesByName() {
        android.content.Context app = RuntimeEnvironment.getApplication();
        assertNotEquals(0, SDKRes.getResId(app, "yzx_top_base_ui", "layout"));
        assertNotEquals(0, SDKRes.getId(app, "delegate_container"));
        // An unknown name gives 0, not an exception.
        assertEquals(0, SDKRes.getResId(app, "no_such_layout", "layout"));
    }
}
