package com.fr.android.start;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fr.stub.server.StubReportServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Drives the app under Robolectric as a user would: starts the stand-in server, launches activities
 * through the real manifest, waits for the next screen the app starts, prints and saves each screen.
 */
public class AppDriver {

    public static final File SCREENS = new File("target/screens");

    /**
     * Waits end as soon as what they wait for holds; their time-outs are stretched by this factor
     * (-Dtest.slow, 3) so that a loaded or slower machine does not fail a wait that would hold.
     */
    static final long SLOW = Long.getLong("test.slow", 3);

    public StubReportServer server;
    private final List<ActivityController<? extends Activity>> controllers = new ArrayList<ActivityController<? extends Activity>>();
    private int screenCount;

    public AppDriver startServer() throws Exception {
        // The app keeps one message across screens; one a test before left open, with its timer gone
        // with that test's looper, would stop this test's dialogs.
        com.fr.android.message.IFUIMessageAbstract.dismiss();
        // A device always has an id; the app sends it in place of a hidden MAC address.
        android.provider.Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID, "5a1b2c3d4e5f6a7b");
        server = StubReportServer.start(0, new File("stubs/server/data"));
        // The app's update check asks the stand-in, not the outside host in IFVersionHelper.
        System.setProperty("fr.version.url", "http://127.0.0.1:" + server.getPort() + "/app/AVServer?op=version");
        // So do the app's download and the demo servers ("Try the demo").
        System.setProperty("fr.download.url", "http://127.0.0.1:" + server.getPort() + "/app/AVServer?op=download");
        System.setProperty("fr.demo.url", "http://127.0.0.1:" + server.getPort() + "/app/ReportServer");
        System.setProperty("fr.demo.bi.url", "http://127.0.0.1:" + server.getPort() + "/bi/WebReport/ReportServer");
        return this;
    }

    public void stop() {
        for (ActivityController<? extends Activity> controller : controllers) {
            try {
                controller.pause().stop().destroy();
            } catch (Throwable ignored) {
            }
        }
        if (server != null) {
            server.stop();
        }
    }

    /** The stand-in server's URL stands for the word "STUB" in extras given on the command line. */
    public String expand(String value) {
        return value.replace("STUB", server.url());
    }

    public Activity launch(Intent intent) {
        Application app = RuntimeEnvironment.getApplication();
        Class<? extends Activity> cls = resolve(intent);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).create();
        controllers.add(controller);
        // On top from its creation, as on a device, so that answers to what onCreate asks find it there.
        onTop(controller.get());
        controller.start().postCreate(null).resume().visible();
        settle(300);
        return controller.get();
    }

    /**
     * Reports the activity as the top of the running task, as a device does; the app shows its
     * message dialogs only then (IFContextHelper.isActivityRunning).
     */
    public static void onTop(Activity activity) {
        android.app.ActivityManager.RunningTaskInfo task = new android.app.ActivityManager.RunningTaskInfo();
        task.topActivity = activity.getComponentName();
        task.baseActivity = activity.getComponentName();
        shadowOf((android.app.ActivityManager) activity.getSystemService(android.content.Context.ACTIVITY_SERVICE))
                .setTasks(java.util.Collections.singletonList(task));
    }

    public Activity launchMain(Intent extras) {
        Application app = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        if (extras.getExtras() != null) {
            main.putExtras(extras.getExtras());
        }
        return launch(main);
    }

    /**
     * Logs in from the app's start as a third app would (IFAPPEntry's extras serverName, serverUrl,
     * fr_username, fr_password) and follows the screens to the main page, which it returns.
     */
    public Activity loginToMainPage(String user, String password) {
        RuntimeEnvironment.getApplication().getSharedPreferences("guide", android.content.Context.MODE_PRIVATE)
                .edit().putString("IFGuidePage", "false").commit();
        Intent extras = new Intent().putExtra("serverName", "Stand-in").putExtra("serverUrl", server.url())
                .putExtra("fr_username", user).putExtra("fr_password", password);
        Activity activity = launchMain(extras);
        for (int i = 0; i < 6 && activity != null; i++) {
            if (activity.getClass().getSimpleName().startsWith("IFMainPage")) {
                return activity;
            }
            activity = next(8000);
        }
        throw new IllegalStateException("The main page was not reached");
    }

    /** Runs the main looper and real time until the app starts another activity, and starts it. */
    public Activity next(long timeoutMs) {
        Application app = RuntimeEnvironment.getApplication();
        long end = System.currentTimeMillis() + timeoutMs * SLOW;
        while (System.currentTimeMillis() < end) {
            Intent started = shadowOf(app).getNextStartedActivity();
            if (started != null) {
                return launch(started);
            }
            settle(100);
        }
        return null;
    }

    /** A state a test waits for; one that throws does not hold yet. */
    public interface Condition {
        boolean holds() throws Exception;
    }

    /** Waits until the condition holds (a condition that throws does not hold yet); fails when the time is up. */
    public void until(String what, long timeoutMs, Condition condition) {
        boolean held = waitFor(() -> {
            try {
                return condition.holds();
            } catch (Exception | AssertionError e) {
                return false;
            }
        }, timeoutMs);
        if (!held) {
            throw new AssertionError("timed out waiting for " + what);
        }
    }

    /** Runs the main looper and real time until the condition holds or the time is up; says which. */
    public boolean waitFor(java.util.function.BooleanSupplier condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs * SLOW;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            settle(100);
        }
        return true;
    }

    /** Idles the main looper, also running what is posted with a delay, while background work goes on. */
    public void settle(long ms) {
        long end = System.currentTimeMillis() + ms;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        } while (System.currentTimeMillis() < end);
    }

    @SuppressWarnings("unchecked")
    private Class<? extends Activity> resolve(Intent intent) {
        try {
            if (intent.getComponent() != null) {
                return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            }
            ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
            return (Class<? extends Activity>) Class.forName(info.activityInfo.name);
        } catch (Exception e) {
            throw new IllegalStateException("No activity for " + intent, e);
        }
    }

    public View find(Activity activity, String idName) {
        int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        return id == 0 ? null : activity.getWindow().getDecorView().findViewById(id);
    }

    public void click(Activity activity, String idName) {
        View view = find(activity, idName);
        if (view == null) {
            throw new IllegalStateException("No view " + idName + " on " + activity.getClass().getName());
        }
        view.performClick();
        settle(200);
    }

    /** Every text that a shown view of the screen holds. */
    public List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<String>();
        collect(activity.getWindow().getDecorView(), texts, null, 0);
        return texts;
    }

    /** Prints the screen (activity, view ids, texts) and saves it as a PNG under target/screens. */
    public void dump(Activity activity) {
        StringBuilder out = new StringBuilder();
        out.append("=== Screen ").append(++screenCount).append(": ").append(activity.getClass().getName()).append('\n');
        collect(activity.getWindow().getDecorView(), new ArrayList<String>(), out, 0);
        System.out.println(out);
        View root = activity.getWindow().getDecorView();
        int w = root.getWidth() > 0 ? root.getWidth() : 480;
        int h = root.getHeight() > 0 ? root.getHeight() : 800;
        try {
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            SCREENS.mkdirs();
            File file = new File(SCREENS, String.format("%02d_%s.png", screenCount, activity.getClass().getSimpleName()));
            FileOutputStream stream = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            stream.close();
            System.out.println("saved " + file);
        } catch (Exception e) {
            System.out.println("no picture: " + e);
        }
    }

    private void collect(View view, List<String> texts, StringBuilder out, int depth) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String text = view instanceof TextView ? String.valueOf(((TextView) view).getText()) : null;
        if (text != null && text.length() > 0) {
            texts.add(text);
        }
        if (out != null) {
            String idName = "";
            if (view.getId() > 0) {
                try {
                    idName = " #" + view.getResources().getResourceEntryName(view.getId());
                } catch (Exception e) {
                    idName = " #" + view.getId();
                }
            }
            for (int i = 0; i < depth; i++) {
                out.append("  ");
            }
            out.append(view.getClass().getSimpleName()).append(idName);
            if (text != null && text.length() > 0) {
                out.append(" \"").append(text).append('"');
            }
            out.append(" [").append(view.getWidth()).append('x').append(view.getHeight()).append("]\n");
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts, out, depth + 1);
            }
        }
    }
}
