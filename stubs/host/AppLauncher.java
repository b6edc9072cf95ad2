/*
 * Stand-in for the Android device that hosts the app: under Robolectric it starts the course
 * server stand-in with the sample data, launches MainActivity as the launcher would, lets its
 * requests finish, and prints the texts the screen shows. Start it with the README's command.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.zenvonor.academy.CourseServerHelper;
import com.zenvonor.academy.activity.MainActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void start() throws Exception {
        CourseServerHelper.start();
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        for (String text : CourseServerHelper.texts(activity.getWindow().getDecorView())) {
            System.out.println(text);
        }
    }
}
