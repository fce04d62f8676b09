/*
 * Runs one lookup end to end and dumps the result. It opens Rslt with the name and htno system
 * properties, lets the request and the list's delayed work finish, prints each line Screen.read
 * gives and saves a PNG of the window.
 */
package nikhil.reddy.jntuhresults;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: plays the host's part and opens the results screen for -Dname and -Dhtno, against the
 * server on localhost:8642, prints what the screen shows and writes it to target/screen.png.
 * Run: mvn -q test -Dtest=ResultsLauncher -Dhtno=... -Dname=... (a plain mvn test leaves it out).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ResultsLauncher {

    @Test
    public void run() throws IOException {
        // Nothing here starts ResultsServer, so it must already be listening; if it is not, settle
        // still returns and the unreachable-server toast is printed.
        Rslt rslt = Screen.open(System.getProperty("name"), System.getProperty("htno"));
        Screen.settle();
        for (String line : Screen.read(rslt)) {
            System.out.println(line);
        }
        View root = rslt.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        // The class's NATIVE graphics mode is what makes this draw produce real pixels.
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: target/screen.png");
    }
}
