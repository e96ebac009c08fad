/*
 * Parses the app's route table and checks how a route code maps to an activity class, a login
 * flag, a tag and a tab index. It also checks that unknown codes, and screens with no route, give
 * null.
 */
package com.misanix.xiamen.findcouponsnet.utils;


import com.misanix.xiamen.findcouponsnet.bean.PathBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PathParserTest {

    @Test
    public void routeTableGivesClassLoginFlagAndTab() {
        PathParser parser = new PathParser();
        // startParse takes a Context, which the Robolectric application supplies.
        parser.startParse(RuntimeEnvironment.getApplication());
        HashMap<String, PathBean> map = parser.getPathMap();

        PathBean favourites = map.get("ShouCangJia");
        // The path is a fully qualified activity class name, and this route requires login.
        assertEquals("com.misanix.xiamen.findcouponsnet.activity.ShouCangJiaActivity", favourites.getPath());
        assertTrue(favourites.isNeedLogin());

        PathBean detail = map.get("Detail");
        assertFalse(detail.isNeedLogin());
        assertEquals("DetailActivity", detail.getTag());

        PathBean mine = map.get("Mine");
        assertEquals("MainActivity", mine.getTag());
        // Mine opens MainActivity on tab index 3 instead of a screen of its own.
        assertEquals(3, mine.getIndex());

        assertNull(map.get("NoSuchCode"));
        // screens that take no route input have no code
        for (String code : new String[]{"TabItem", "Category", "Web", "ShareImage", "Guide"}) assertNull(map.get(code));
    }
}
