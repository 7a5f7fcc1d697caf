/*
 * Robolectric tests that check the built app against its manifest and generated resources. The
 * launcher and leanback intents must resolve to one activity, which starts fullscreen with the
 * expected title, icon and banner. Every R constant must equal the id found by looking up its own
 * name. Google configuration values must be present or absent as expected, and the
 * LoadingImageView styleable must parse its attributes. All tests read from one application
 * Context, mostly through the id helper.
 */
package com.belnerix.streetfood.cooking.chef;

import static com.belnerix.streetfood.cooking.chef.R.styleable.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Returns 0 when no resource of that name and type exists, which the project_id check relies
     * on.
     */
    private int id(String name, String type) {
        return app.getResources().getIdentifier(name, type, app.getPackageName());
    }

    @Test
    public void launchersStartThePlayer() throws Exception {
        var launchers = app.getPackageManager();
        Intent intent = launchers.getLaunchIntentForPackage(app.getPackageName());
        // Both launchers must target the same component; a null intent from either call ends the
        // test with an exception rather than a failed assertion.
        assertEquals(intent.getComponent(), launchers.getLeanbackLaunchIntentForPackage(app.getPackageName()).getComponent());
        // The class is loaded by name from the intent, so the test follows whichever activity the
        // manifest declares.
        var player = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(player, intent).setup().get();
        assertEquals("Cooking Chef", activity.getTitle());
        assertTrue(activity.obtainStyledAttributes(new int[] {android.R.attr.windowFullscreen}).getBoolean(0, false));
        assertEquals(R.drawable.app_icon, app.getApplicationInfo().icon);
        assertEquals(R.drawable.app_banner, app.getApplicationInfo().banner);
    }

    @Test
    public void everyConstantNamesItsResource() throws Exception {
        for (var r : new Class<?>[] {R.class, com.belnerix.streetfood.cooking.chef.resources.R.class}) {
            for (var type : r.getClasses()) {
                for (var field : type.getFields()) {
                    String name = field.getName(), kind = type.getSimpleName();
                    // Styleable fields hold attribute arrays and indexes, not resource ids, so
                    // getIdentifier cannot match them.
                    if (!kind.equals("styleable")) {
                        // The field name is the failure message, so a mismatch names the constant.
                        assertEquals(name, id(name, kind), field.getInt(null));
                    }
                }
            }
        }
    }

    @Test
    public void googleConfigurationAndPlayServices() {
        assertEquals("http://localhost:9000", app.getString(id("firebase_database_url", "string")));
        assertEquals(0, id("project_id", "string"));
        assertEquals(12451000, app.getResources().getInteger(R.integer.google_play_services_version));
        assertFalse(app.getString(R.string.common_google_play_services_unknown_issue).isEmpty());
    }

    @Test
    public void loadingImageViewAttributes() {
        var set = Robolectric.buildAttributeSet().addAttribute(R.attr.circleCrop, "true");
        set.addAttribute(R.attr.imageAspectRatio, "1.5").addAttribute(R.attr.imageAspectRatioAdjust, "adjust_height");
        var a = app.obtainStyledAttributes(set.build(), LoadingImageView);
        assertTrue(a.getBoolean(LoadingImageView_circleCrop, false));
        assertEquals(1.5f, a.getFloat(LoadingImageView_imageAspectRatio, 0), 0);
        // The enum name adjust_height must decode to the value 2.
        assertEquals(2, a.getInt(LoadingImageView_imageAspectRatioAdjust, 0));
        // With no attribute set, getFloat falls back to the supplied default of 0.
        assertEquals(0, app.obtainStyledAttributes(null, LoadingImageView).getFloat(LoadingImageView_imageAspectRatio, 0), 0);
        // "square" is not one of the enum's names, so building the set throws.
        assertThrows(RuntimeException.class, () -> set.addAttribute(R.attr.imageAspectRatioAdjust, "square").build());
    }
}
