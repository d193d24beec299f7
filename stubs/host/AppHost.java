package host;

import android.app.Activity;
import android.view.View;

import com.obmedor.CpuMasterFree.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (see README): launches the app from its MAIN/LAUNCHER intent under
 * Robolectric with the phone and server stand-ins, turns the main looper for a while
 * (-Dhost.seconds, default 8) and prints what each new screen shows. On the warning a user's tap
 * on Accept is played, since the warning waits for one.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost {

	/** Draws the window to target/screen.png. */
	static void png(Activity a) {
		View v = a.getWindow().getDecorView();
		android.graphics.Bitmap b = android.graphics.Bitmap.createBitmap(v.getWidth(), v.getHeight(),
				android.graphics.Bitmap.Config.ARGB_8888);
		v.draw(new android.graphics.Canvas(b));
		try (java.io.FileOutputStream out = new java.io.FileOutputStream(new java.io.File(Host.BASE, "target/screen.png"))) {
			b.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
			System.out.println("(window drawn to target/screen.png)");
		} catch (java.io.IOException e) {
			throw new RuntimeException(e);
		}
	}

	@Test
	public void start() {
		Host host = new Host();
		long seconds = Long.getLong("host.seconds", 8);
		Activity shown = null;
		host.launch();
		for (long t = 0; t < seconds * 10; t++) {
			Activity top = host.top();
			if (top != shown) {
				shown = top;
				System.out.print(host.screen());
				View accept = top == null ? null : top.findViewById(R.id.btn_accept);
				if (accept != null) {
					System.out.println("(user taps " + ((android.widget.TextView) accept).getText() + ")");
					accept.performClick();
				}
			}
			host.run(100);
		}
		while (host.stack.size() > 1) {
			System.out.println("(user presses Back)");
			host.back();
			System.out.print(host.screen());
		}
		png(host.top());
		for (android.content.Intent i : host.outside)
			System.out.println("(asked another app: " + i + ")");
	}
}
