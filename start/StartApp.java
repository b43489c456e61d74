/*
 * start() first brings up the web-API server on the port taken from the app's own api_base_url
 * string. It then walks from the manifest's launcher activity to whatever activity the Done button
 * starts. show() lays each window out at a fixed phone size, prints its visible texts through
 * printTexts and draws it to a PNG; the launcher screen also goes to target/launch-screen.png.
 */
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: runs the app under Robolectric (its host here) as a user would and shows the home screen.
 * It starts the web-API stand-in, opens the manifest's launcher activity, taps Done, then prints the
 * visible texts of the home screen and writes its picture to target/home-screen.png. It asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        String base = RuntimeEnvironment.getApplication().getString(com.dorritor.rain.R.string.api_base_url);
        webapi.WebApiServer.start(Integer.parseInt(base.replaceAll(".*:(\\d+).*", "$1")));
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The launcher class is resolved from the manifest's launch intent, so this code does not
        // name it.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity first = Robolectric.buildActivity(launcher, launch).setup().get();
        show("Launcher: " + launcher.getSimpleName(), first, "target/launch-screen.png");
        // The launcher layout must contain tvDone. If the click starts nothing, next is null and
        // the following line throws.
        first.findViewById(com.dorritor.rain.R.id.tvDone).performClick();
        Intent next = shadowOf(first).getNextStartedActivity();
        Activity home = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                .setup().get();
        // For eight seconds of wall-clock time, tasks posted to the main looper are run every 50
        // ms, so answers from background threads can reach the home screen before it is captured.
        long end = System.currentTimeMillis() + 8000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        show("Home: " + home.getClass().getSimpleName(), home, "target/home-screen.png");
        webapi.WebApiServer.stop();
    }

    private static void show(String title, Activity activity, String png) throws Exception {
        View root = activity.getWindow().getDecorView();
        // The window is laid out at exactly 1080×1920 so that the layout and the bitmap drawn
        // below share one size.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        System.out.println("=== " + title + " ===");
        printTexts(root);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(bitmap));
        // Missing parent folders are created, resolved against the working directory.
        new java.io.File(png).getAbsoluteFile().getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("picture: " + png);
    }

    private static void printTexts(View view) {
        // A view that is INVISIBLE or GONE is skipped together with all its children, and empty
        // texts are not printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
