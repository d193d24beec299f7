package host;

import android.app.Activity;
import android.view.View;

import com.obmedor.CpuMasterFree.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (see README): launches the app from its MAIN/LAUNCHER intent under
 * Robolectric with the phone and server stand-ins, turns the main looper for a while
 * (-Dhost.seconds, default 8) and prints what each new screen shows. On the warning a user's tap
 * on Accept is played, since the warning waits for one.
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {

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
		for (Activity a = host.top(); a != null; a = host.top()) {
			System.out.print(host.screen());
			if (host.stack.size() == 1)
				break;
			System.out.println("(user presses Back)");
			host.back();
		}
		for (android.content.Intent i : host.outside)
			System.out.println("(asked another app: " + i + ")");
	}
}
