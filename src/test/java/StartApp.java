/*
 * Robolectric test that walks the app's launch chain: it builds the launcher activity, lets the
 * main looper and background threads run, and builds whichever activity that screen starts from
 * the recorded intent, until nothing new starts or 40 screens are reached. The last screen's
 * visible texts are printed depth-first and its view tree is drawn into a 1080x1920 bitmap saved
 * as a PNG.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as a user would: the manifest's launcher activity, then every screen it opens in turn, and prints
 * the screen it ends on with its visible texts; saves a picture of it to target/start-screen.png.
 * Run with: mvn -q test -Dtest=StartApp -Dtest.redirect=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = null;
        for (int step = 0; step < 40 && intent != null; step++) {
            // The next screen's class comes from the intent's component name, so each started
            // intent has to name its activity class.
            Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            System.out.println("opens " + screen.getName());
            activity = Robolectric.buildActivity(screen, intent).setup().get();
            intent = null;
            // Each screen gets up to 20 rounds of 500 ms Robolectric time plus 100 ms real sleep,
            // at most 10 s simulated and about 2 s of wall time, before it counts as the last.
            for (int tick = 0; tick < 20 && intent == null; tick++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
                Thread.sleep(100); // WorkManager's workers (catalogue sync) run on their own threads
                // Takes the next intent an activity started; null keeps the waiting loop going.
                intent = shadowOf(app).getNextStartedActivity();
            }
        }
        View root = activity.getWindow().getDecorView();
        System.out.println("Screen: " + activity.getClass().getName());
        printTexts(root);
        // Measuring and laying out at exactly the bitmap size makes the drawn tree fill the
        // 1080x1920 picture.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: " + png.getAbsolutePath());
    }

    private static void printTexts(View view) {
        // A view that is not visible cuts off its whole subtree, so none of its children's texts
        // are printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
