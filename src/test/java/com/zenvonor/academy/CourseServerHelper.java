package com.zenvonor.academy;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import coursehub.CourseServer;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;

/**
 * A rule that runs the course server stand-in with the sample data for each test, and waits on
 * Robolectric's main looper.
 */
public class CourseServerHelper extends ExternalResource {

    public CourseServer server;

    @Override
    protected void before() throws IOException {
        server = start();
    }

    @Override
    protected void after() {
        server.stop();
    }

    public static CourseServer start() throws IOException {
        CourseServer server = new CourseServer(new File("stubs/data/courses.txt"));
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.start(0)));
        return server;
    }

    /** Sets up two screens of the type while holding the server, so both are laid out before either request is answered. */
    public View[] twoScreens(Class<? extends Activity> type) {
        synchronized (server) {
            return new View[] {Robolectric.buildActivity(type).setup().get().getWindow().getDecorView(),
                    Robolectric.buildActivity(type).setup().get().getWindow().getDecorView()};
        }
    }

    /** Idles the main looper until done holds; fails after 10 seconds. */
    public static void await(BooleanSupplier done) {
        long deadline = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The shown views of the type below root, in screen order. */
    public static <T extends View> List<T> shown(View root, Class<T> type) {
        List<T> views = new ArrayList<>();
        if (root.getVisibility() != View.VISIBLE) return views;
        if (type.isInstance(root)) views.add(type.cast(root));
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                views.addAll(shown(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return views;
    }

    /** The texts of the shown TextViews below root, in screen order. */
    public static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        for (TextView view : shown(root, TextView.class)) {
            if (view.getText().length() > 0) texts.add(view.getText().toString());
        }
        return texts;
    }
}
