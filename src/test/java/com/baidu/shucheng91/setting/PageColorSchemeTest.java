package com.baidu.shucheng91.setting;

import android.graphics.PointF;

import com.baidu.shucheng91.TestDevice;
import com.baidu.shucheng91.file.FileUtils;
import com.nd.android.pandareaderlib.d.b.StoragePaths;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileWriter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * Colour schemes saved to the SettingScheme folder read back as they were saved, and applying one
 * puts its colours back into the reading settings.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PageColorSchemeTest {
    @Rule
    public final TestDevice device = new TestDevice();

    private ReadSettings settings;

    @Before
    public void setUp() {
        // ReadSettings is a single shared instance, so these setters change what the scheme writer
        // saves.
        settings = ReadSettings.getInstance();
    }

    @Test
    public void savedSchemesLoadBackAndApply() throws Exception {
        settings.setBackgroundType(2);
        settings.setBackgroundColor(0xFF112233);
        settings.setTextColor(0xFF445566, 0);
        settings.setPoints(new PointF[] {new PointF(1.5f, 2.5f), new PointF(3.5f, 4.5f)});
        settings.setMargins(new float[] {0.25f, 0.75f});
        // Saves the settings as they are now under the given name.
        FileUtils.writeCurrentScheme("colour");

        settings.setBackgroundType(1);
        settings.setBackgroundImage("TextBackImage/1/image.jpg");
        settings.setTextColor(0xFF778899, 0);
        // The second save leaves the "colour" scheme as it was.
        FileUtils.writeCurrentScheme("image");

        ReadSettingSnapshot colour = PageColorScheme.loadSchemeByName("colour");
        assertEquals("colour", colour.getName());
        // The kind follows the background type: 2 for a colour and 1 for an image in these
        // schemes.
        assertEquals(2, colour.getKind());
        assertEquals(0xFF112233, colour.getBackgroundColor());
        assertEquals(0xFF445566, colour.getTextColor());
        // With a delta of 0 the points and margins must come back exactly as they were set.
        assertEquals(3.5f, colour.getPoints()[1].x, 0f);
        assertArrayEquals(new float[] {0.25f, 0.75f}, colour.getMargins(), 0f);
        // An image scheme keeps its text colour next to the image.
        ReadSettingSnapshot image = PageColorScheme.loadSchemeByName("image");
        assertEquals(1, image.getKind());
        assertEquals("TextBackImage/1/image.jpg", image.getImagePath());
        assertEquals(0xFF778899, image.getTextColor());

        // Resetting first shows that the values below come from the scheme and are not left over.
        settings.resetDefaults();
        ReadSettingSnapshot.apply(colour);
        // Applying a scheme also records its name as the current scheme.
        assertEquals("colour", settings.getCurrentSchemeName());
        assertEquals(2, settings.getBackgroundType());
        assertEquals(0xFF112233, settings.getBackgroundColor());
        assertEquals(0xFF445566, settings.getTextColor());
        ReadSettingSnapshot.apply(image);
        assertEquals(1, settings.getBackgroundType());
        assertEquals("TextBackImage/1/image.jpg", settings.getBackgroundImage());
        assertEquals(0xFF778899, settings.getTextColor());
    }

    @Test
    public void rewritingAnExistingSchemeKeepsItsBackground() throws Exception {
        settings.setBackgroundType(2);
        settings.setBackgroundColor(0xFF101010);
        settings.setTextColor(0xFF202020, 0);
        // With false the current settings are written as the scheme "mine".
        FileUtils.applyScheme("mine", false);

        settings.setBackgroundColor(0xFF303030);
        settings.setTextColor(0xFF404040, 0);
        // Reset mode leaves a scheme that exists alone.
        FileUtils.applyScheme("mine", true);
        // The text colour saved first, 0xFF202020, is still there.
        assertEquals(0xFF202020, PageColorScheme.loadSchemeByName("mine").getTextColor());
        FileUtils.applyScheme("mine", false);
        ReadSettingSnapshot mine = PageColorScheme.loadSchemeByName("mine");
        // The rewrite keeps the stored background 0xFF101010 rather than the current 0xFF303030,
        // yet takes the new text colour.
        assertEquals(0xFF101010, mine.getBackgroundColor());
        assertEquals(0xFF404040, mine.getTextColor());
    }

    @Test
    public void bundledBrokenAndMissingSchemes() throws Exception {
        // Scheme 9 among the bundled assets is the night scheme.
        ReadSettingSnapshot night = PageColorScheme.loadAssetScheme(9);
        assertEquals("夜间模式", night.getName());
        assertEquals(2, night.getKind());
        assertEquals(0xFF121212, night.getBackgroundColor());
        assertEquals(0xFF6B6B6B, night.getTextColor());

        // A scheme with no folder gives null, not an empty snapshot.
        assertNull(PageColorScheme.loadSchemeByName("none"));
        // A cut short file gives what it holds; the rest keeps the snapshot's defaults.
        File dir = new File(StoragePaths.resolvePath("/SettingScheme/short"));
        dir.mkdirs();
        try (FileWriter out = new FileWriter(new File(dir, "scheme.ini"))) {
            // -16777216 is 0xFF000000 and -1 is 0xFFFFFFFF as signed ints. The file ends inside
            // the textSize entry with no newline.
            out.write("backgroundType=2\nbackgroundColor=-16777216\ntextColor=-1\ntextSize=");
        }
        ReadSettingSnapshot cut = PageColorScheme.loadSchemeByName("short");
        assertEquals("short", cut.getName());
        assertEquals(0xFF000000, cut.getBackgroundColor());
        assertEquals(0xFFFFFFFF, cut.getTextColor());
        assertEquals(0, cut.getFontSize());
        // No points line was written, so the first point keeps the default x of -99999f.
        assertEquals(-99999f, cut.getPoints()[0].x, 0f);
    }
}
