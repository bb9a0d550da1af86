package com.ali.crm;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

import java.io.File;

/**
 * The start command (README): starts the app as a device does when its launcher icon is tapped, under Robolectric
 * with native graphics, against the replacement server with the start's run data (src/test/resources/start, or
 * the data file and settings template that -Dstart.data and -Dstart.settings name), follows it to the screen it
 * settles on, prints that screen's visible texts and saves a PNG of it under target/screens/.
 * It is no test of a job (its name keeps it out of the test suite); run it with
 * mvn -q -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = EntryAppContext.class, qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class StartApp {

    @Test
    public void start() throws Exception {
        if (Boolean.getBoolean("start.log")) {
            org.robolectric.shadows.ShadowLog.stream = System.out;
        }
        String data = System.getProperty("start.data");
        String settings = System.getProperty("start.settings");
        AppTestEnv env = new AppTestEnv(data == null ? AppTestEnv.resource(AppTestEnv.START_DATA) : read(data),
                settings == null ? AppTestEnv.resource(AppTestEnv.START_SETTINGS) : read(settings));
        try {
            Activity screen = env.launch();
            if (screen == null) {
                System.out.println("The app settled on no screen.");
                return;
            }
            File png = new File("target/screens/" + screen.getClass().getSimpleName() + ".png");
            AppTestEnv.savePng(screen, png);
            StringBuilder out = new StringBuilder();
            out.append("The app settled on ").append(screen.getClass().getName()).append('\n');
            for (String text : AppTestEnv.texts(screen)) {
                out.append("  ").append(text).append('\n');
            }
            out.append("Screen saved as ").append(png.getAbsolutePath()).append('\n');
            System.out.print(out);
        } finally {
            env.close();
        }
    }

    private static String read(String path) throws Exception {
        return new String(java.nio.file.Files.readAllBytes(new File(path).toPath()), "UTF-8");
    }
}
