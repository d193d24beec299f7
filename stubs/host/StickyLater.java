package host;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import java.util.Iterator;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowContextImpl;

/**
 * Robolectric host setting: the sticky broadcast that a newly registered receiver matches reaches
 * it later, on the main thread, as on Android, and not at all if it is unregistered by then
 * (Robolectric calls onReceive inside registerReceiver, on the registering thread).
 */
@Implements(className = "android.app.ContextImpl", isInAndroidSdk = false)
public class StickyLater extends ShadowContextImpl {
	@RealObject
	Context context;

	@Implementation
	protected Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
		Intent sticky = super.registerReceiver(null, filter);
		if (receiver == null || sticky == null)
			return super.registerReceiver(receiver, filter);
		// Registered with no action, so nothing is delivered in place; then given the actions.
		IntentFilter actions = new IntentFilter();
		super.registerReceiver(receiver, actions);
		for (Iterator<String> i = filter.actionsIterator(); i.hasNext(); )
			actions.addAction(i.next());
		new Handler(Looper.getMainLooper()).post(() -> {
			for (ShadowApplication.Wrapper w : Shadows.shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers())
				if (w.broadcastReceiver == receiver) {
					receiver.onReceive(context, sticky);
					return;
				}
		});
		return sticky;
	}
}
