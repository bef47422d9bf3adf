/*
 * Starts MainActivity, draws its window into target/start.png and prints the texts on it,
 * asserting nothing. GraphicsMode NATIVE makes Robolectric render real pixels into the bitmap.
 */
package me.evvivex.manzo;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start (README): launches MainActivity against the backend stand-in, writes the screen to
 * target/start.png and prints the texts on it. -Dlang=ar starts in Arabic.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartScreen extends AppTestBase {

    @Test
    public void start() throws Exception {
        // The lang property is written as the language preference before startApp, so the app
        // starts in that language.
        String lang = System.getProperty("lang", "en");
        android.preference.PreferenceManager.getDefaultSharedPreferences(org.robolectric.RuntimeEnvironment.getApplication())
                .edit().putString("language", lang).commit();
        MainActivity main = startApp();
        View screen = main.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, so startApp must have laid out the
        // window. The target directory must already exist, or FileOutputStream throws.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== MainActivity (target/start.png) ==\n" + texts(screen));
    }
}
