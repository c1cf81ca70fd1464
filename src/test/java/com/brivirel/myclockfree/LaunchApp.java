package com.brivirel.myclockfree;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.Service;
import android.app.job.IJobCallback;
import android.app.job.IJobService;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobWorkItem;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.brivirel.android.PlatformTestStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * Starts the app on Robolectric as its host: the Application of the manifest, the launcher
 * activity and the screens it starts; each state is drawn to a PNG and its texts are printed.
 * Run by AppLauncher (README "Start"); the name keeps surefire from running it as a test.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {

    @Test
    @LazyApplication(LazyApplication.LazyLoad.ON)
    public void launch() throws Exception {
        PlatformTestStart.INSTANCE.grantInstall();
        final String qualifiers = System.getProperty("launch.qualifiers", "");
        if (!qualifiers.isEmpty()) {
            RuntimeEnvironment.setQualifiers(qualifiers);
        }
        final Application app = RuntimeEnvironment.getApplication();
        final Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        final List<ResolveInfo> launchers = app.getPackageManager().queryIntentActivities(main, 0);
        final String launcher = launchers.get(0).activityInfo.name;
        System.out.println("application: " + app.getClass().getName() + ", launcher: " + launcher);
        // launch.extras: string extras of the launch intent, as a widget's link gives them (key=value,key=value)
        pairs("launch.extras").forEach(main::putExtra);
        // a device's connected network: am4 and BigFoot send only over one with INTERNET
        PlatformTestStart.INSTANCE.connectNetwork(app);
        // The replacement servers of the app's start and main screen, before the launcher starts;
        // launch.remote: the values the Remote Config server holds (key=value,key=value).
        // launch.oracle: the settings the Oracle serves (key=value,key=value).
        StandInServers.startAll(app, pairs("launch.remote"), pairs("launch.oracle"));
        // launch.launches: how often the user opens the app; the user leaves it between two launches
        final int launches = Integer.getInteger("launch.launches", 1);
        Activity activity = null;
        for (int launch = 1; launch <= launches; launch++) {
            if (launch > 1) {
                leave();
                System.out.println("launch " + launch);
            }
            activity = start(Class.forName(launcher), main);
            awaitRouting(activity);
            // The launcher routes on: follow the screen it started last (on top), as long as it finished itself.
            Intent next;
            while (activity.isFinishing() && (next = shadowOf(activity).getNextStartedActivity()) != null) {
                System.out.println("started: " + next.getComponent().getClassName());
                activity = start(Class.forName(next.getComponent().getClassName()), next);
            }
        }
        // The jobs the screen scheduled (the weather refresh) run as when due, and their loads end on
        // other threads; the user then comes back to the screen, which shows what was loaded.
        runScheduledJobs(app);
        settle();
        screen.pause().resume();
        settle();
        final String out = System.getProperty("launch.out", "target/launch/screen.png");
        draw(activity, out);
        final String clicks = System.getProperty("launch.click", "");
        int n = 0;
        for (String name : clicks.split(",")) {
            if (name.trim().isEmpty()) {
                continue;
            }
            final int id = app.getResources().getIdentifier(name.trim(), "id", app.getPackageName());
            View view = activity.findViewById(id);
            // or a view of a dialog shown over the screen, the top one first
            final List<Dialog> shown = dialogs();
            for (int i = shown.size() - 1; view == null && i >= 0; i--) {
                view = shown.get(i).findViewById(id);
            }
            System.out.println("click " + name.trim() + (view == null ? ": not found" : ""));
            if (view != null) {
                // the main looper's clock passes the screen's 300 ms navigation debounce, as between taps
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
                view.performClick();
                settle();
                allowRequestedPermissions(app, activity);
                draw(activity, out.replace(".png", "-click" + (++n) + ".png"));
            }
        }
    }

    /**
     * Lets the splash route on once its settings fetch ends (it waits 5 s at most): the fetch runs on
     * other threads, so the main looper's clock goes no faster than the real one.
     */
    public static void awaitRouting(Activity splash) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 15_000; !splash.isFinishing() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    /** The key=value pairs of a comma-separated property. */
    private static Map<String, String> pairs(String property) {
        final Map<String, String> pairs = new LinkedHashMap<>();
        for (String pair : System.getProperty(property, "").split(",")) {
            if (pair.contains("=")) {
                pairs.put(pair.substring(0, pair.indexOf('=')).trim(), pair.substring(pair.indexOf('=') + 1).trim());
            }
        }
        return pairs;
    }

    /** Runs the main looper while other threads end their work (a few seconds of its clock). */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
    }

    /**
     * The system's job scheduler, which Robolectric leaves out: each job the app scheduled runs once,
     * as when it is due; a JobIntentService gets one work item (Robolectric keeps no enqueued work;
     * its intent carries no extras).
     */
    private static void runScheduledJobs(Application app) throws Exception {
        for (JobInfo job : app.getSystemService(JobScheduler.class).getAllPendingJobs()) {
            final Class<?> cls = Class.forName(job.getService().getClassName());
            System.out.println("job: " + cls.getName());
            @SuppressWarnings("unchecked")
            final Service service = Robolectric.buildService((Class<Service>) cls).create().get();
            final IJobCallback.Stub callback = new IJobCallback.Stub() {
                private boolean dequeued;

                @Override public JobWorkItem dequeueWork(int jobId) {
                    if (dequeued) {
                        return null;
                    }
                    dequeued = true;
                    return new JobWorkItem(new Intent());
                }
                @Override public boolean completeWork(int jobId, int workId) { return true; }
                @Override public void jobFinished(int jobId, boolean reschedule) { }
                @Override public void acknowledgeStartMessage(int jobId, boolean ongoing) { }
                @Override public void acknowledgeStopMessage(int jobId, boolean reschedule) { }
                @Override public void acknowledgeGetTransferredDownloadBytesMessage(int jobId, int workId, long bytes) { }
                @Override public void acknowledgeGetTransferredUploadBytesMessage(int jobId, int workId, long bytes) { }
                @Override public void updateEstimatedNetworkBytes(int jobId, JobWorkItem item, long down, long up) { }
                @Override public void updateTransferredNetworkBytes(int jobId, JobWorkItem item, long down, long up) { }
                @Override public void setNotification(int jobId, int id, Notification notification, int policy) { }
            };
            IJobService.Stub.asInterface(service.onBind(new Intent())).startJob(new JobParameters(callback, null, job.getId(),
                    job.getExtras(), job.getTransientExtras(), null, 0, false, false, false, null, null, null));
        }
    }

    /** The screen last started, and the screens of this launch. */
    private static ActivityController<Activity> screen;
    private static final List<ActivityController<Activity>> screens = new ArrayList<>();

    /**
     * The user leaves the app: its screens pause, stop and go, the top one first; the main looper's
     * clock then passes the session tracker's timeout (2 s), which ends the session as on a device.
     */
    private static void leave() throws InterruptedException {
        for (int i = screens.size() - 1; i >= 0; i--) {
            screens.get(i).pause().stop().destroy();
        }
        screens.clear();
        settle();
    }

    @SuppressWarnings("unchecked")
    private static Activity start(Class<?> cls, Intent intent) {
        screen = Robolectric.buildActivity((Class<Activity>) cls, intent).setup();
        screens.add(screen);
        final Activity activity = screen.get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static void draw(Activity activity, String path) throws Exception {
        // the screen as shown: the activity's window and the dialogs over it
        final Bitmap bitmap = InstrumentationRegistry.getInstrumentation().getUiAutomation().takeScreenshot();
        final File file = new File(path);
        file.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("screen: " + activity.getClass().getName() + " -> " + path);
        printTexts(activity.getWindow().getDecorView());
        for (Dialog dialog : dialogs()) {
            System.out.println("dialog:");
            printTexts(dialog.getWindow().getDecorView());
        }
    }

    /** The dialogs shown now, in the order they were shown. */
    private static List<Dialog> dialogs() {
        return ShadowDialog.getShownDialogs().stream().filter(Dialog::isShowing).collect(Collectors.toList());
    }

    /**
     * The system's permission dialog, which the host leaves out: the user allows the permissions that
     * the screen asked for and has not got, and the screen gets the result.
     */
    private static void allowRequestedPermissions(Application app, Activity activity) throws InterruptedException {
        final ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request == null || Arrays.stream(request.requestedPermissions).allMatch(p -> app.checkSelfPermission(p) == PackageManager.PERMISSION_GRANTED)) {
            return;
        }
        System.out.println("allow " + String.join(", ", request.requestedPermissions));
        shadowOf(app).grantPermissions(request.requestedPermissions);
        final int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        settle();
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
