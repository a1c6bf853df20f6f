package com.briviza.airbuswin;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import com.briviza.airbuswin.activities.MainActivity;
import com.briviza.airbuswin.data.AbstractAppDatabase;
import com.briviza.airbuswin.helpers.network.MediaDownloaderService;
import com.briviza.airbuswin.sync.SyncServiceManager;

import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.FirebaseApp;

import org.junit.rules.ExternalResource;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import portal.PortalServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays Android's part for the app under Robolectric, as a rule around each test: a fresh process
 * (with the portal stand-in beside it), the launcher start of MainActivity, each service the app
 * asks to start, the MediaDownloaderService binding, the loopers, and the drawing of a window.
 */
public final class AppHost extends ExternalResource {

    private static PortalServer portal;
    /** The clock where the last process ended; frame times must not go back. */
    private static long clock;

    public Application app;
    private final Map<Class<?>, ServiceController<? extends Service>> services = new HashMap<>();
    private final Map<Class<?>, Integer> stopped = new HashMap<>();
    private final List<ActivityController<? extends Activity>> activities = new ArrayList<>();
    private Bitmap frame;
    private int startId;

    @Override
    protected void before() {
        portal();
        app = RuntimeEnvironment.getApplication();
        if (SystemClock.uptimeMillis() < clock) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(clock - SystemClock.uptimeMillis()));
        }
        installProviders();
        // The app binds the downloader through this intent; the binder is the service's own.
        final Intent bind = new Intent(app, MediaDownloaderService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(app, MediaDownloaderService.class), service(MediaDownloaderService.class).get().onBind(bind));
    }

    /** The process ends: what it held in static fields goes with it. */
    @Override
    protected void after() {
        // Work the test left running ends first: a sync under way, then background tasks.
        runUntil(() -> services.keySet().stream().noneMatch(SyncServiceManager.class::equals), 60000);
        final ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        runUntil(() -> tasks.getActiveCount() == 0 && tasks.getQueue().isEmpty(), 10000);
        for (ServiceController<? extends Service> service : services.values()) {
            service.destroy();
        }
        ((AirbusWinApplication) app).getRequestQueue().stop();
        final AbstractAppDatabase database = (AbstractAppDatabase) getStatic(AbstractAppDatabase.class, "instance");
        if (database != null) {
            database.close();
        }
        setField(null, AbstractAppDatabase.class, "instance", null);
        setField(null, LocalBroadcastManager.class, "mInstance", null);
        final ProcessLifecycleOwner process = (ProcessLifecycleOwner) ProcessLifecycleOwner.get();
        setField(process, ProcessLifecycleOwner.class, "mRegistry", new LifecycleRegistry(process));
        setField(process, ProcessLifecycleOwner.class, "mStartedCounter", 0);
        setField(process, ProcessLifecycleOwner.class, "mResumedCounter", 0);
        setField(process, ProcessLifecycleOwner.class, "mPauseSent", true);
        setField(process, ProcessLifecycleOwner.class, "mStopSent", true);
        SyncServiceManager.setDataUpdated(false);
        FirebaseApp.clearInstancesForTest();
        clock = SystemClock.uptimeMillis();
        try {
            portal().reset();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The portal can no longer be reached, until the next test. */
    public static synchronized void stopPortal() throws IOException {
        portal().stop();
        portal = null;
    }

    public static synchronized PortalServer portal() {
        if (portal == null) {
            try {
                portal = new PortalServer(443);
            } catch (Exception e) {
                throw new IllegalStateException("The portal stand-in could not start", e);
            }
        }
        return portal;
    }

    /** Creates the content providers the manifest declares, as Android does at a process start. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private void installProviders() {
        try {
            final PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS);
            for (ProviderInfo provider : info.providers) {
                Robolectric.buildContentProvider((Class) Class.forName(provider.name)).create(provider);
            }
        } catch (ReflectiveOperationException | PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** MainActivity started as the launcher starts it, or with the given intent. */
    public ActivityController<MainActivity> launch(final Intent intent) {
        return start(MainActivity.class, intent);
    }

    /** Starts the activity the app asked to start last, as Android would. */
    @SuppressWarnings("unchecked")
    public <T extends Activity> ActivityController<T> startNextActivity(final Class<T> expected) {
        final Intent intent = shadowOf(app).getNextStartedActivity();
        if (intent == null || !expected.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("Expected a start of " + expected.getSimpleName() + ", got " + intent);
        }
        return start(expected, intent);
    }

    private <T extends Activity> ActivityController<T> start(final Class<T> activityClass, final Intent intent) {
        final ActivityController<T> controller = Robolectric.buildActivity(activityClass, intent).setup();
        activities.add(controller);
        loop();
        return controller;
    }

    public ActivityController<MainActivity> launch() {
        return launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, MainActivity.class));
    }

    /** MainActivity started by the launcher, once the sync it starts has run. */
    public ActivityController<MainActivity> launchSynced() {
        final int syncs = stopped(SyncServiceManager.class);
        final ActivityController<MainActivity> controller = launch();
        runUntil(() -> stopped(SyncServiceManager.class) > syncs, 60000);
        return controller;
    }

    /** The user leaves the app with Back and opens it again from the launcher. */
    public ActivityController<MainActivity> reopen(final ActivityController<MainActivity> controller) {
        controller.get().onBackPressed();
        controller.pause().stop().destroy();
        // The process reports its stop a moment after its last activity stops.
        runFor(1000);
        return launch();
    }

    @SuppressWarnings("unchecked")
    public <T extends Service> ServiceController<T> service(final Class<T> serviceClass) {
        return (ServiceController<T>) services.computeIfAbsent(serviceClass, key -> Robolectric.buildService(serviceClass).create());
    }

    /**
     * Starts the services asked for since the last call, then runs the main looper's due work. A
     * service that stopped itself is destroyed, so the next start makes a new one; the downloader
     * stays, as the app keeps it bound.
     */
    @SuppressWarnings("unchecked")
    public void loop() {
        services.values().removeIf(service -> {
            final boolean stopped = !(service.get() instanceof MediaDownloaderService) && shadowOf(service.get()).isStoppedBySelf();
            if (stopped) {
                service.destroy();
                this.stopped.merge(service.get().getClass(), 1, Integer::sum);
            }
            return stopped;
        });
        Intent started;
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            try {
                final Class<? extends Service> serviceClass = (Class<? extends Service>) Class.forName(started.getComponent().getClassName());
                final ServiceController<? extends Service> controller = service(serviceClass);
                controller.withIntent(started).startCommand(0, ++startId);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        drawFrames();
    }

    /** The display draws each resumed window, which moves scrolls and animations on. */
    private void drawFrames() {
        for (ActivityController<? extends Activity> controller : activities) {
            final Activity activity = controller.get();
            if (!activity.isFinishing() && !activity.isDestroyed() && activity.getWindow().peekDecorView() != null) {
                final View root = activity.getWindow().getDecorView();
                if (root.getWidth() > 0 && root.getHeight() > 0) {
                    if (frame == null || frame.getWidth() != root.getWidth() || frame.getHeight() != root.getHeight()) {
                        frame = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
                    }
                    root.draw(new Canvas(frame));
                }
            }
        }
    }

    /** How many times a service of this class ran and stopped itself, such as one sync. */
    public int stopped(final Class<? extends Service> serviceClass) {
        return stopped.getOrDefault(serviceClass, 0);
    }

    /**
     * Runs the loopers while background threads work, until the condition holds. Each round waits
     * 20 ms for the background threads and moves the main looper's clock on by 20 ms, so
     * animations and delayed work run.
     */
    public void runUntil(final BooleanSupplier condition, final long timeoutMillis) {
        final long end = System.currentTimeMillis() + timeoutMillis;
        loop();
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("Timed out after " + timeoutMillis + " ms");
            }
            step();
        }
    }

    /** Runs the loopers for a while, for work whose end shows nowhere. */
    public void runFor(final long millis) {
        for (long waited = 0; waited < millis; waited += 20) {
            step();
        }
    }

    private void step() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        loop();
    }

    /** Runs a call off the main thread, as the app reads its database, and returns its result. */
    public static <T> T offMain(final Callable<T> call) {
        try {
            return ((ExecutorService) AsyncTask.THREAD_POOL_EXECUTOR).submit(call).get();
        } catch (InterruptedException | ExecutionException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Draws the activity's window into a PNG file. */
    public static File draw(final Activity activity, final File png) throws IOException {
        final View root = activity.getWindow().getDecorView();
        final Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return png;
    }

    private static Field field(final Class<?> type, final String name) {
        try {
            final Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            return field;
        } catch (NoSuchFieldException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Object getStatic(final Class<?> type, final String name) {
        try {
            return field(type, name).get(null);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void setField(final Object owner, final Class<?> type, final String name, final Object value) {
        try {
            field(type, name).set(owner, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
