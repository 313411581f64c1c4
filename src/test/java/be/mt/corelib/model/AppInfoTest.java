/*
 * Checks that AppInfo joins the config resources with hyphens: with flavour a, tag b and prefix p,
 * versionName is a-b and prefixedVersion is p-a-b.
 */
package be.mt.corelib.model;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import be.mt.AppTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Context;

import be.mt.cherry.R;

@RunWith(AppTestRunner.class)
public class AppInfoTest {

    @Test
    public void versionNamesAreBuiltFromTheConfigResources() {
        Context context = RuntimeEnvironment.getApplication();
        AppInfo info = new AppInfo(context);
        String flavour = context.getString(R.string.config_version_flavor);
        String tag = context.getString(R.string.config_version_tag);
        assertEquals(flavour + "-" + tag, info.versionName);
        assertEquals(context.getString(R.string.config_version_prefix) + "-" + flavour + "-" + tag, info.prefixedVersion);
    }
}
