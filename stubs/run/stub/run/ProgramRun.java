// The program's start under Robolectric, which stands in for an Android device here.
package stub.run;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The program's start under Robolectric (Android's host here): launches the manifest's launcher
 * activity and lets the app run against the backend stand-in that stubs/start started, printing
 * the game's channel callbacks and saving a PNG of each screen to target/screens.
 * Not a test: surefire runs it only when named (-Dtest=ProgramRun).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProgramRun {

    @Test
    public void run() {
        Application app = RuntimeEnvironment.getApplication();
        AppDriver driver = new AppDriver(new File("target/screens"));
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        driver.launch(launch);
        driver.run(Long.getLong("run.millis", 8000L));
        System.out.println("[app] running: " + driver.top());
    }
}
