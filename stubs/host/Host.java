package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;

/**
 * The host's part of Android, for tests and the start command; Robolectric only records what
 * the app asks of Android. A Host gives the app a fresh copy of the phone stand-in (stubs/device,
 * under DEVICE_ROOT), the stand-in server on port 80, the manifest's permissions granted as at
 * install below target 23, and a sticky battery broadcast. run() turns the main looper while
 * starting each activity and service the app asks for, pausing the caller, delivering a
 * finished activity's result to its caller, and handing each running service's binder to its
 * connections, as Android would.
 */
public final class Host {
	public static final File BASE = new File(System.getProperty("user.dir"));

	public final Application app = RuntimeEnvironment.getApplication();
	/** Live activities, bottom to top, with the request that started each. */
	final Map<Activity, ActivityController<?>> stack = new LinkedHashMap<>();
	final Map<Activity, ShadowActivity.IntentForResult> requests = new LinkedHashMap<>();
	final Map<Activity, Activity> callers = new LinkedHashMap<>();
	final java.util.Set<Activity> resumed = new java.util.HashSet<>();
	final Map<Class<?>, ServiceController<?>> services = new LinkedHashMap<>();
	/** Intents for other apps (a store, a browser, another app's activity): none is installed. */
	public final List<Intent> outside = new ArrayList<>();
	int startId = 0;

	public Host() {
		try {
			copy(new File(BASE, "stubs/device"), device());
			File www = new File(BASE, "target/www");
			copy(new File(BASE, "stubs/server/www"), www);
			StubServer.start(80, www);
			StubServer.clearRecords();
			PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(),
					android.content.pm.PackageManager.GET_PERMISSIONS);
			shadowOf(app).grantPermissions(info.requestedPermissions);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		battery(80, 315, 3);
	}

	public static File device() {
		return new File(System.getenv("DEVICE_ROOT"));
	}

	/** A file of the phone stand-in, by its path on the phone. */
	public static File phone(String path) {
		return new File(device(), path);
	}

	public static String read(String path) {
		try {
			return new String(Files.readAllBytes(phone(path).toPath())).trim();
		} catch (IOException e) {
			return null;
		}
	}

	public static void write(String path, String text) {
		try {
			Files.write(phone(path).toPath(), (text + "\n").getBytes());
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/** The sticky ACTION_BATTERY_CHANGED the phone keeps (status 2 charging, 3 discharging). */
	public void battery(int level, int temperature, int status) {
		app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", level)
				.putExtra("scale", 100).putExtra("temperature", temperature)
				.putExtra("status", status));
	}

	/**
	 * Removes a home-screen widget as the launcher does: the widget service drops it and sends
	 * APPWIDGET_DELETED to its provider.
	 */
	public void removeWidget(int id) {
		ShadowAppWidgetManager m = shadowOf(AppWidgetManager.getInstance(app));
		AppWidgetProvider provider = m.getAppWidgetProviderFor(id);
		((Map<?, ?>) ReflectionHelpers.getField(m, "widgetInfos")).remove(id);
		provider.onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED)
				.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] { id }));
		run(0);
	}

	static void copy(File from, File to) throws IOException {
		if (to.exists()) {
			try (Stream<Path> walk = Files.walk(to.toPath())) {
				walk.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
			}
		}
		try (Stream<Path> walk = Files.walk(from.toPath())) {
			for (Path p : (Iterable<Path>) walk::iterator) {
				Path target = to.toPath().resolve(from.toPath().relativize(p).toString());
				if (Files.isDirectory(p))
					Files.createDirectories(target);
				else
					Files.copy(p, target, StandardCopyOption.REPLACE_EXISTING);
			}
		}
	}

	/** Starts the launcher activity the way the launcher does: from the manifest's MAIN/LAUNCHER. */
	public Activity launch() {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(app.getPackageName());
		ResolveInfo ri = app.getPackageManager().queryIntentActivities(main, 0).get(0);
		main.setClassName(ri.activityInfo.packageName, ri.activityInfo.name)
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		app.startActivity(main);
		run(0);
		return top();
	}

	/** Turns the main looper for about ms milliseconds of both real and looper time. */
	public void run(long ms) {
		long step = 50;
		for (long t = 0; ; t += step) {
			dispatch();
			if (t >= ms)
				break;
			try {
				Thread.sleep(step);
			} catch (InterruptedException e) {
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step));
		}
	}

	/** Does what Android would for each request the app made, until none is left. */
	void dispatch() {
		for (int round = 0; round < 50; round++) {
			settle();
			shadowOf(Looper.getMainLooper()).idle();
			boolean busy = false;
			// Robolectric hands them out newest first; Android starts them in the order asked.
			List<ShadowActivity.IntentForResult> asked = new ArrayList<>();
			for (ShadowActivity.IntentForResult s; (s = nextStarted()) != null; )
				asked.add(0, s);
			for (ShadowActivity.IntentForResult started : asked) {
				busy = true;
				startActivity(started);
			}
			Intent service;
			while ((service = shadowOf(app).getNextStartedService()) != null) {
				busy = true;
				startService(service);
			}
			Intent stop;
			while ((stop = shadowOf(app).getNextStoppedService()) != null) {
				busy = true;
				stopService(stop.getComponent());
			}
			for (Map.Entry<Class<?>, ServiceController<?>> e : new ArrayList<>(services.entrySet())) {
				if (shadowOf(e.getValue().get()).isStoppedBySelf()) {
					busy = true;
					stopService(new ComponentName(app, e.getKey()));
				}
			}
			for (Activity a : new ArrayList<>(stack.keySet())) {
				if (a.isFinishing()) {
					busy = true;
					finished(a);
				}
			}
			if (!busy)
				return;
		}
	}

	/**
	 * Waits, turning the main looper, until each of the app's own threads has ended or sleeps
	 * (10 s at most), so that tests do not depend on how fast this machine runs them.
	 */
	static void settle() {
		for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; ) {
			Thread[] threads = new Thread[Thread.activeCount() + 10];
			boolean busy = false;
			for (int i = Thread.enumerate(threads) - 1; i >= 0; i--)
				busy |= threads[i].getClass().getName().startsWith("com.obmedor.")
						&& threads[i].isAlive() && threads[i].getState() != Thread.State.TIMED_WAITING;
			if (!busy)
				return;
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
			}
		}
	}

	/** The next activity the app started, with its request code (-1 without a result). */
	@SuppressWarnings("unchecked")
	ShadowActivity.IntentForResult nextStarted() {
		Intent intent = shadowOf(app).getNextStartedActivity();
		if (intent == null)
			return null;
		try {
			Object instrumentation = org.robolectric.shadow.api.Shadow.extract(
					((android.app.ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation());
			java.lang.reflect.Field f = instrumentation.getClass().getDeclaredField("startedActivitiesForResults");
			f.setAccessible(true);
			List<ShadowActivity.IntentForResult> list = (List<ShadowActivity.IntentForResult>) f.get(instrumentation);
			for (ShadowActivity.IntentForResult r : list)
				if (r.intent == intent) {
					list.remove(r);
					return r;
				}
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
		return new ShadowActivity.IntentForResult(intent, -1);
	}

	void startActivity(ShadowActivity.IntentForResult started) {
		Intent intent = started.intent;
		Class<? extends Activity> cls = ourClass(intent.getComponent(), Activity.class);
		if (cls == null) {
			outside.add(intent);
			return;
		}
		Activity caller = top();
		if (caller != null && resumed.remove(caller))
			controller(caller).pause();
		ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent);
		stack.put(c.get(), c);
		requests.put(c.get(), started);
		callers.put(c.get(), caller);
		c.setup();
		resumed.add(c.get());
	}

	void finished(Activity a) {
		ActivityController<?> c = stack.remove(a);
		Activity caller = callers.remove(a);
		ShadowActivity.IntentForResult request = requests.remove(a);
		if (resumed.remove(a))
			c.pause();
		c.stop().destroy();
		if (caller != null && stack.containsKey(caller) && request.requestCode >= 0)
			shadowOf(caller).receiveResult(request.intent, shadowOf(a).getResultCode(),
					shadowOf(a).getResultIntent());
		Activity top = top();
		if (top != null && resumed.add(top))
			controller(top).resume();
	}

	void startService(Intent intent) {
		Class<? extends Service> cls = ourClass(intent.getComponent(), Service.class);
		if (cls == null) {
			outside.add(intent);
			return;
		}
		ServiceController<?> c = services.get(cls);
		if (c == null) {
			c = Robolectric.buildService(cls, intent).create();
			services.put(cls, c);
			shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, cls),
					new ComponentName(app, cls), c.get().onBind(intent));
		}
		c.get().onStartCommand(intent, 0, ++startId);
	}

	void stopService(ComponentName name) {
		Class<? extends Service> cls = ourClass(name, Service.class);
		ServiceController<?> c = cls == null ? null : services.remove(cls);
		if (c != null) {
			c.destroy();
			shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, cls),
					new ComponentName(app, cls), null);
		}
	}

	@SuppressWarnings("unchecked")
	<T> Class<? extends T> ourClass(ComponentName name, Class<T> kind) {
		if (name == null || !name.getPackageName().equals(app.getPackageName()))
			return null;
		try {
			Class<?> cls = Class.forName(name.getClassName());
			return kind.isAssignableFrom(cls) ? (Class<? extends T>) cls : null;
		} catch (ClassNotFoundException e) {
			return null;
		}
	}

	ActivityController<?> controller(Activity a) {
		return stack.get(a);
	}

	/** The activity on top, or null. */
	public Activity top() {
		Activity top = null;
		for (Activity a : stack.keySet())
			top = a;
		return top;
	}

	/** The newest live activity of a class, or null. */
	public <T extends Activity> T activity(Class<T> cls) {
		T found = null;
		for (Activity a : stack.keySet())
			if (cls.isInstance(a))
				found = cls.cast(a);
		return found;
	}

	/** The running service of a class, or null. */
	public <T extends Service> T service(Class<T> cls) {
		ServiceController<?> c = services.get(cls);
		return c == null ? null : cls.cast(c.get());
	}

	/** Presses Back on the top activity. */
	public void back() {
		Activity a = top();
		if (a != null)
			a.onBackPressed();
		run(0);
	}

	/** What the top activity shows: the texts of its visible views, its dialog and toast. */
	public String screen() {
		StringBuilder out = new StringBuilder();
		Activity a = top();
		if (a == null)
			return "(no activity)\n";
		out.append("== ").append(a.getClass().getSimpleName()).append(" ==\n");
		views(a.getWindow().getDecorView(), out);
		Dialog d = ShadowDialog.getLatestDialog();
		if (d != null && d.isShowing()) {
			out.append("-- dialog --\n");
			views(d.getWindow().getDecorView(), out);
		}
		if (ShadowToast.getTextOfLatestToast() != null)
			out.append("-- toast: ").append(ShadowToast.getTextOfLatestToast()).append('\n');
		return out.toString();
	}

	static void views(View v, StringBuilder out) {
		if (v.getVisibility() != View.VISIBLE)
			return;
		if (v instanceof Spinner) {
			Object item = ((Spinner) v).getSelectedItem();
			out.append("[").append(item).append(" ▾]\n");
			return;
		}
		if (v instanceof SeekBar) {
			SeekBar s = (SeekBar) v;
			out.append("[slider ").append(s.getProgress()).append('/').append(s.getMax()).append("]\n");
		} else if (v instanceof CompoundButton) {
			CompoundButton b = (CompoundButton) v;
			out.append(b.isChecked() ? "[x] " : "[ ] ").append(b.getText()).append('\n');
		} else if (v instanceof TextView) {
			CharSequence text = ((TextView) v).getText();
			if (text.length() > 0)
				out.append(v.getClass().getSimpleName().contains("Button") ? "[" + text + "]" : text)
						.append('\n');
		} else if (v instanceof ProgressBar) {
			out.append("(progress)\n");
		}
		if (v instanceof ViewGroup && !(v instanceof AbsListView && ((ViewGroup) v).getChildCount() == 0)) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++)
				views(g.getChildAt(i), out);
		}
	}
}
