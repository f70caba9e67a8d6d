package com.baidu.shucheng.ui.main;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (see README): runs the launcher activity named by the manifest under
 * Robolectric, with the manifest's Application class, lets the startup run, then prints the
 * visible texts of the screen and writes a picture of it to target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp")
public class StartApp {

    @Test
    public void start() throws Exception {
        // The device's storage is mounted, so the app's folders lie in this run's own storage.
        com.baidu.shucheng91.TestDevice.mount();
        // setPackage keeps other apps' launchers out of the query.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> launchers = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(main, 0);
        // The first launcher is taken. get(0) throws when the manifest declares none.
        String name = launchers.get(0).activityInfo.name;
        System.out.println("Application: " + RuntimeEnvironment.getApplication().getClass().getName());
        System.out.println("Launcher: " + name);
        // The app's server: its replacement (stubs/server) starts here unless something answers already.
        appserver.AppServer server = appserver.AppServer.launchUnlessAnswered();
        // launchUnlessAnswered returns null when something already answers, and the print tells
        // which case ran.
        System.out.println("Servers: " + System.getProperty("shucheng.server")
                + (server != null ? " (the replacement in stubs/server, started now)" : " (already answering)"));
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(name);
        // The launcher intent is passed so the activity sees what a real start gives it.
        Activity activity = Robolectric.buildActivity(type, main).setup().get();
        // The startup mixes main-looper messages with background tasks and timers that run in
        // real time, so both clocks are let run for a few seconds.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(150);
        }
        View root = activity.getWindow().getDecorView();
        // Measured and laid out at 480 by 800, the size the @Config qualifiers give the screen.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        // Drawing runs the views' pending scrolls, so the texts are read after it.
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        System.out.println("Visible texts:");
        printTexts(root);
        File png = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + png.getAbsolutePath());
        // The store tab's page, as the host's WebView fetches it from the server.
        android.webkit.WebView store = com.baidu.shucheng91.TestDevice.find(
                activity.findViewById(com.baidu.shucheng.search.R.id.nv_pager1), android.webkit.WebView.class, null);
        // If there is no store web view, or it loaded nothing, this part is left out.
        if (store != null && shadowOf(store).getLastLoadedUrl() != null) {
            String page = com.baidu.shucheng91.WebHost.page(shadowOf(store).getLastLoadedUrl());
            // The query is cut from the printed URL. \\1 ties each closing head or script tag to
            // its opening one, then other tags and runs of whitespace collapse to single spaces.
            System.out.println("Store tab: " + shadowOf(store).getLastLoadedUrl().replaceAll("\\?.*", "")
                    + " answered: " + page.replaceAll("<(head|script)>.*?</\\1>", " ").replaceAll("<[^>]*>", " ")
                    .replaceAll("\\s+", " ").trim());
        }
        // Only a server started here is stopped. One that already answered is left running.
        if (server != null) {
            server.stop();
        }
    }

    private static void printTexts(View view) {
        // Hidden views and views with no on-screen area are skipped together with all their
        // children.
        if (!view.isShown() || !view.getGlobalVisibleRect(new android.graphics.Rect())) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // Empty and whitespace-only texts are not printed.
            if (text != null && text.toString().trim().length() > 0) {
                System.out.println("  " + text);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
