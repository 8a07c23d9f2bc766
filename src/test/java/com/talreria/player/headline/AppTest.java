package com.talreria.player.headline;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import stubserver.RestServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Runs the app in Robolectric against the REST server stand-in, started in-process with its data fresh. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected RestServer server;
    protected Context context;

    @Before
    public void startServer() throws Exception {
        server = RestServer.start();
        context = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(PicassoProvider.class, "com.talreria.player.headline.com.squareup.picasso");
    }

    /** Runs the main looper, its clock going on by 10 ms a turn, until the condition holds. */
    protected static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
    }

    /** Waits until no call is under way (OkHttp names its thread after the url meanwhile), then runs what they posted. */
    protected static void settle() throws InterruptedException {
        waitFor(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().startsWith("OkHttp https:")));
        ShadowLooper.idleMainLooper();
    }

    /** Scrolls to the list's end and back until done, so its last item is bound again and asks for the next page. */
    protected static void scrollUntil(RecyclerView list, BooleanSupplier done) throws InterruptedException {
        list.setItemViewCacheSize(0);
        int[] turn = {0};
        waitFor(() -> {
            list.scrollToPosition(turn[0]++ % 2 == 0 ? list.getAdapter().getItemCount() - 1 : 0);
            return done.getAsBoolean();
        });
    }

    protected static <T extends Activity> T start(Class<T> activityClass, Intent intent) {
        return Robolectric.buildActivity(activityClass, intent).setup().get();
    }

    /** The text of every TextView shown under view, one per line. */
    protected static String texts(View view) {
        StringBuilder out = new StringBuilder();
        if (view.getVisibility() == View.VISIBLE && view instanceof TextView) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view.getVisibility() == View.VISIBLE && view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }

    protected boolean shows(ImageView view, int drawableId) {
        return view.getDrawable() != null
                && view.getDrawable().getConstantState() == context.getResources().getDrawable(drawableId, null).getConstantState();
    }

    protected static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    protected static boolean tracked(RestServer server, String part) {
        synchronized (server.tracking) {
            for (String msg : server.tracking) {
                if (msg.contains(part)) return true;
            }
        }
        return false;
    }
}
