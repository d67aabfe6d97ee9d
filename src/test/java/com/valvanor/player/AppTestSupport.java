/*
 * Gives each Robolectric test a fresh starting point and a way to wait for work that finishes on
 * other threads. startServer launches a PanelServer on a free port and points
 * RemoteConfig.endpoint at it. It also wipes the process-wide static state (AppState fields,
 * AppCompat's delegate list, the player field and several singleton fields, cleared by reflection)
 * so a test never inherits the previous test's values. await drives the main looper in a polling
 * loop, and awaitStarted and awaitAnyStarted build on it to drain the shadow application's queue
 * of started-activity intents. The test classes call startServer in their @Before method, before
 * any activity is built.
 */
package com.valvanor.player;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.app.AppCompatDelegate;

import com.valvanor.player.CustomPlayerUI.PlayerActivity;
import com.valvanor.player.GetterSetter.AllData;

import java.io.File;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import panelserver.PanelServer;
import remoteconfig.RemoteConfig;
import com.valvanor.player.fetch.fetch2.Fetch;

import unnamed.AccountPrefs;
import unnamed.AccountState;
import unnamed.AppState;
import unnamed.EpgDatabase;
import unnamed.EpgRepository;
import unnamed.MovieDatabase;
import unnamed.PrefsHolder;
import unnamed.TmdbManager;
import unnamed.VpnManager;
import unnamed.WatchPositionStore;
import unnamed.WatchProgressStore;

/**
 * Shared by the app's tests: the stand-in panel server on a free loopback port with the app's
 * configuration pointed at it, a reset of the app's static state, and waiting for replies that
 * arrive on the main looper.
 */
public final class AppTestSupport {
    private AppTestSupport() {
    }

    /** Starts the stand-in server and points the remote configuration at it. */
    public static PanelServer startServer() throws Exception {
        // Port 0 lets the operating system choose a free port, so the real address is known only
        // through baseUrl(). The data file path is relative to the directory the tests run from.
        PanelServer server = PanelServer.start(0, new File("stubs/panel-data.json"));
        // The endpoint is a static field, so each test overwrites the previous server's address
        // here.
        RemoteConfig.endpoint = server.baseUrl() + "/config";
        // These AppState fields are static and outlive a single test, so each one is set back to
        // an empty or default value.
        AppState.allData = new AllData();
        AppState.contentLoaded = false;
        AppState.cache.clear();
        AppState.fetch = null;
        AppState.passwords.clear();
        AppState.isTv = false;
        AppState.backgroundImage = null;
        // AppCompat keeps the screens of earlier tests and would recreate them on a night-mode change.
        Field delegates = AppCompatDelegate.class.getDeclaredField("sActivityDelegates");
        delegates.setAccessible(true);
        ((java.util.Collection<?>) delegates.get(null)).clear();
        PlayerActivity.exoPlayer = null;
        // This nulls the store instance's prefs field while the singleton object itself stays.
        clear(WatchPositionStore.getInstance(), "prefs");
        // The in-memory map is cleared rather than nulled, so the store keeps a usable map with no
        // entries.
        Field memory = WatchPositionStore.class.getDeclaredField("memory");
        memory.setAccessible(true);
        ((java.util.Map<?, ?>) memory.get(WatchPositionStore.getInstance())).clear();
        // The app's stores live once per process; each test has a new application and data.
        clear(AccountState.provider, "accountState");
        // Passing Class objects makes clear set each class's static field to null. Every listed
        // class must declare a field named exactly instance, or setup throws.
        for (Class<?> store : new Class<?>[]{PrefsHolder.class, AccountPrefs.class, EpgRepository.class,
                EpgDatabase.class, MovieDatabase.class, WatchProgressStore.class, TmdbManager.class,
                VpnManager.class, Fetch.Impl.class}) {
            clear(store, "instance");
        }
        return server;
    }

    /**
     * One helper covers both cases: a Class means a static field on that class, and any other
     * object means an instance field on its runtime class. getDeclaredField sees only fields
     * declared directly on that class, not inherited ones.
     */
    private static void clear(Object owner, String name) throws Exception {
        Class<?> type = owner instanceof Class ? (Class<?>) owner : owner.getClass();
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        // For a static field the receiver is ignored, so null is passed.
        field.set(owner instanceof Class ? null : owner, null);
    }

    /** Runs the main looper until the condition holds; fails after 20 s. */
    public static void await(BooleanSupplier condition) {
        // The deadline uses the wall clock. idle() runs only main-looper tasks that are already
        // due and does not move the looper's clock, so this loop mainly waits on background
        // threads.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            // Idling before the check lets tasks posted from other threads update state before the
            // condition is read.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // The timeout is checked after the condition, so a condition that turns true on the
            // last pass still passes.
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("Timed out waiting");
            }
            try {
                // The 20 ms pause gives network and download threads time to post their results
                // between passes.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits until an activity of the given class is started and returns its intent. */
    public static Intent awaitStarted(Class<? extends Activity> screen) {
        // ShadowApplication queues every intent passed to startActivity, and
        // getNextStartedActivity removes them one at a time.
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // A one-element array lets the lambda, which can only capture effectively final locals,
        // pass the match back out.
        Intent[] found = new Intent[1];
        await(() -> {
            Intent next;
            // Each pass drains the whole queue. Intents for other screens are thrown away, and if
            // the wanted screen was started twice, the last intent wins.
            while ((next = app.getNextStartedActivity()) != null) {
                // Intents without an explicit component are skipped, so an implicit intent never
                // matches.
                if (next.getComponent() != null && next.getComponent().getClassName().equals(screen.getName())) {
                    found[0] = next;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Waits until any activity is started and returns its intent. */
    public static Intent awaitAnyStarted() {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        Intent[] found = new Intent[1];
        // This takes the first queued intent whatever its target. The assignment inside the
        // comparison stores it for the return.
        await(() -> (found[0] = app.getNextStartedActivity()) != null);
        return found[0];
    }
}
