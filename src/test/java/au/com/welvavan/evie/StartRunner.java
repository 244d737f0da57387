package au.com.welvavan.evie;

import android.app.Activity;

import java.io.File;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as a device would: the server stand-in, then the launcher activity and the
 * activities it opens. Prints the screen's visible text and saves its picture to target/start.png.
 * Run with: mvn test -Dtest=StartRunner (not part of a plain mvn test).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartRunner {

    @BeforeClass
    public static void startServer() throws Exception {
        System.out.println("Server: " + StartSupport.server());
    }

    @Test
    public void start() throws Exception {
        Activity activity = StartSupport.launch();
        File png = new File(System.getProperty("basedir", "."), "target/start.png");
        StartSupport.savePng(activity, png);
        System.out.println("Screen of " + activity.getClass().getName() + ":");
        for (String text : StartSupport.visibleText(activity)) {
            System.out.println("  " + text);
        }
        System.out.println("Picture: " + png.getPath());
    }
}
