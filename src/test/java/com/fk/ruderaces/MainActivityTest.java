/*
 * Robolectric tests of MainActivity's startup: which page the WebView loads, unpacking files into
 * app storage without overwriting existing ones, moving the task to the back on request, and a
 * delayed scheduled task when the package signature differs. Each test builds fresh activities
 * through one helper, so any state left on disk or in the shadow package manager carries over to
 * the later starts within that test.
 */
package com.fk.ruderaces;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.Signature;
import android.os.Looper;
import android.os.SystemClock;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest
{
    /**
     * setup() runs the activity through create, start, resume and the rest of its launch sequence,
     * so the assertions see the state after startup has finished.
     */
    private static MainActivity start(Intent intent)
    {
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    @Test
    public void startLoadsLaunchPage()
    {
        MainActivity activity = start(null);
        ViewGroup content = activity.findViewById(android.R.id.content);
        WebView webView = (WebView) content.getChildAt(0);
        assertEquals("https://localhost/index.html", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void unpacksArchiveKeepingExistingPaths() throws Exception
    {
        // The first start has already unpacked the archive, so the file exists under the app's
        // data directory before it is read.
        File restored = new File(start(null).getApplicationInfo().dataDir, "files/restore/data.txt");
        assertEquals("restored\n", Files.readString(restored.toPath()));
        // Changing the file and starting again checks that a second unpack leaves paths that
        // already exist untouched.
        Files.writeString(restored.toPath(), "mine");
        start(null);
        assertEquals("mine", Files.readString(restored.toPath()));
    }

    @Test
    public void movesToBackOnlyWhenAsked()
    {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        assertFalse(shadowOf(start(intent)).isTaskMovedToBack());
        intent.putExtra("cdvStartInBackground", true);
        assertTrue(shadowOf(start(intent)).isTaskMovedToBack());
    }

    @Test
    public void foreignCertificateSchedulesExit()
    {
        start(null);
        // Duration.ZERO means no delayed task is waiting after a start with the package's normal
        // signature.
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
            .getInternalMutablePackageInfo("com.fk.ruderaces").signatures = new Signature[] { new Signature("0badc0de") };
        long before = SystemClock.uptimeMillis();
        start(null);
        long next = shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis();
        // The task must be due at least 2000 ms after the second start began and at most 6000 ms
        // from now.
        assertTrue(next - before >= 2000 && next - SystemClock.uptimeMillis() <= 6000);
    }
}
