/*
 * Inflates every XML file under src/main/res/layout through the app theme, so that a missing view
 * class or an attribute the theme does not supply fails the test with the layout's name.
 */
package com.misanix.xiamen.findcouponsnet;

import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LayoutsTest {

    /** Every layout of the app inflates with the app's theme: its view classes exist and take its attributes. */
    @Test
    public void everyLayoutInflates() throws Exception {
        ContextThemeWrapper context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        LayoutInflater inflater = LayoutInflater.from(context);
        // The path is relative, so the test must run with the module directory as its working
        // directory; otherwise listFiles returns null.
        File[] files = new File("src/main/res/layout").listFiles();
        // Requiring more than 100 files keeps the test from passing on an empty or wrong
        // directory.
        assertTrue(files.length > 100);
        for (File file : files) {
            String name = file.getName().replace(".xml", "");
            // The file name is mapped to its R.layout field by reflection; a file without a
            // matching field throws NoSuchFieldException.
            int id = R.layout.class.getField(name).getInt(null);
            try {
                // Passing a FrameLayout parent with attachToRoot false gives the root its layout
                // params without adding it to a parent.
                assertNotNull(inflater.inflate(id, new FrameLayout(context), false));
            } catch (RuntimeException e) {
                // The layout's name is wrapped around the failure so the report says which file
                // broke.
                throw new AssertionError(name, e);
            }
        }
    }
}
