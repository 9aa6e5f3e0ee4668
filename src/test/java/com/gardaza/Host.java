package com.gardaza;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.gardaza.k10.SocketService;
import com.gardaza.lotterysocket.LotterySocket;
import com.gardaza.others.AndroidTools;
import com.gardaza.others.Settings;
import com.gardaza.tabhost.StartActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Vector;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import androidx.test.platform.app.InstrumentationRegistry;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowViewRootImpl;

/**
 * The app's host under Robolectric, as a device would be: one process of the app. It creates and
 * binds SocketService, starts the activities the app starts (a finished one goes, the one below
 * comes back), pumps the main looper in step with real time, sends remote keys to the top window
 * and notes when the app kills its process or calls System.exit.
 */
public class Host {
	public final Application app = RuntimeEnvironment.getApplication();
	public final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
	/** Intents for anything but this app's activities (the installer, the home screen). */
	public final List<Intent> otherIntents = new ArrayList<>();
	public final Server server;
	public boolean ended;
	private final ServiceController<SocketService> mService;
	private long mLastPump = System.nanoTime();

	/** A fresh process whose server is the replacement server started with these options. */
	public Host(String... serverOptions) throws IOException {
		this(new Server(Files.createTempFile("draws", ".txt"), serverOptions));
		server.draws.toFile().deleteOnExit();
	}

	/**
	 * A fresh process: the app's static fields are back at their start values. With a null server
	 * the JVM's own socksProxyHost/Port setting points the app at one.
	 */
	public Host(Server server) {
		this.server = server;
		Statics.restore();
		ShadowProcess.clearKilledProcesses();
		System.setSecurityManager(new ExitTrap());
		// a TV is driven by keys, never in touch mode; its clock shows the time of day
		InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
		SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
		mService = Robolectric.buildService(SocketService.class).create();
		shadowOf(app).setComponentNameAndServiceForBindService(
				new ComponentName(app, SocketService.class), mService.get().onBind(null));
	}

	/** The app as its first start leaves it: version ban ("1" or "2"), rotation and lottery type. */
	public void install(String ban, int lotteryType) {
		AndroidTools.setSharedPreferences(app, "config", "ban", ban);
		AndroidTools.setSharedPreferences(app, "config", "Orientation", "landscape");
		AndroidTools.setSharedPreferences(app, "config", "landscape", "270");
		Settings.get().setLotteryType(lotteryType, app);
	}

	/** Draws for today and the days before it, periods 1..perDay each, the same for every run. */
	public void addDraws(int days, int perDay) throws IOException {
		Random random = new Random(days * 100 + perDay);
		for (int day = days - 1; day >= 0; day--) {
			String date = new SimpleDateFormat("yyMMdd", Locale.CHINA)
					.format(new Date(System.currentTimeMillis() - day * 86400000L));
			for (int period = 1; period <= perDay; period++) {
				server.addDraw(date + String.format("%02d", period) + draw(random));
			}
		}
	}

	static String draw(Random random) {
		List<Integer> numbers = new ArrayList<>();
		for (int n = 1; n <= 20; n++) {
			numbers.add(n);
		}
		Collections.shuffle(numbers, random);
		StringBuilder line = new StringBuilder();
		for (int n : numbers.subList(0, 8)) {
			line.append(' ').append(n);
		}
		return line.toString();
	}

	/** Installs, launches and waits until the start-up load has opened the first page. */
	public Activity startLoaded(String ban, int lotteryType) {
		install(ban, lotteryType);
		launch();
		waitFor(30000, () -> top() != null && !(top() instanceof StartActivity));
		return top();
	}

	public void launch() {
		start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
	}

	public Activity top() {
		return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
	}

	/** The dialog shown last over the top activity, if it still shows. */
	public Dialog dialog() {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (int i = shown.size() - 1; i >= 0; i--) {
			if (shown.get(i).isShowing() && activityOf(shown.get(i).getContext()) == top()) {
				return shown.get(i);
			}
		}
		return null;
	}

	private static Activity activityOf(Context context) {
		while (!(context instanceof Activity) && context instanceof ContextWrapper) {
			context = ((ContextWrapper) context).getBaseContext();
		}
		return context instanceof Activity ? (Activity) context : null;
	}

	public View window() {
		Dialog dialog = dialog();
		return dialog != null ? dialog.getWindow().getDecorView() : top().getWindow().getDecorView();
	}

	public void pump(long millis) {
		long end = System.currentTimeMillis() + millis;
		do {
			long now = System.nanoTime();
			run(() -> shadowOf(Looper.getMainLooper()).idleFor(Duration.ofNanos(now - mLastPump)));
			mLastPump = now;
			follow();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				return;
			}
		} while (!ended && System.currentTimeMillis() < end);
	}

	/** Pumps until the condition holds; false when the time ran out first. */
	public boolean waitFor(long millis, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + millis;
		while (!ended && !condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				return false;
			}
			pump(50);
		}
		return condition.getAsBoolean();
	}

	public <T extends Activity> T waitForActivity(Class<T> cls, long millis) {
		waitFor(millis, () -> cls.isInstance(top()));
		return cls.isInstance(top()) ? cls.cast(top()) : null;
	}

	public void key(int keyCode) {
		View root = window();
		if (!root.hasWindowFocus()) {
			run(() -> ((ShadowViewRootImpl) Shadow.extract(root.getViewRootImpl())).callWindowFocusChanged(true));
		}
		long t = SystemClock.uptimeMillis();
		for (int action : new int[] { KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP }) {
			KeyEvent event = new KeyEvent(t, t, action, keyCode, 0);
			// a window that the key-down closed gets no key-up
			if (root.getViewRootImpl() != null) {
				run(() -> root.getViewRootImpl().dispatchInputEvent(event));
			}
			pump(0);
		}
		pump(100);
	}

	public View view(String idName) {
		int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
		return window().findViewById(id);
	}

	public void click(String idName) {
		View view = view(idName);
		run(view::performClick);
		pump(100);
	}

	public void text(String idName, String value) {
		((EditText) view(idName)).setText(value);
	}

	/** The texts on the top window's screen, in view order. */
	public List<String> texts() {
		List<String> texts = new ArrayList<>();
		if (top() != null) {
			collectTexts(top().getWindow().getDecorView(), texts);
		}
		Dialog dialog = dialog();
		if (dialog != null) {
			collectTexts(dialog.getWindow().getDecorView(), texts);
		}
		return texts;
	}

	private static void collectTexts(View view, List<String> texts) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collectTexts(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}

	/** Draws the top activity, and the dialog over it centred as the window manager would. */
	public void screenshot(File png) throws IOException {
		View decor = top().getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		decor.draw(canvas);
		Dialog dialog = dialog();
		if (dialog != null) {
			View view = dialog.getWindow().getDecorView();
			canvas.translate((decor.getWidth() - view.getWidth()) / 2f, (decor.getHeight() - view.getHeight()) / 2f);
			view.draw(canvas);
		}
		png.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/** The process is gone: destroys what still runs, as the system would, and stops the server. */
	public void close() {
		closeApp();
		if (server != null) {
			server.close();
		}
	}

	/** The app's next process, started from its launcher on the same data and server. */
	public Host restart() {
		closeApp();
		Host host = new Host(server);
		host.launch();
		return host;
	}

	private void closeApp() {
		ended = false;
		// what the process still had queued dies with it; a relaunch intent is restart() itself
		while (shadowOf(app).getNextStartedActivity() != null) {
		}
		for (int i = stack.size() - 1; i >= 0; i--) {
			ActivityController<? extends Activity> controller = stack.get(i);
			boolean top = i == stack.size() - 1;
			run(() -> (top ? controller.pause().stop() : controller).destroy());
		}
		stack.clear();
		run(mService::destroy);
		// the process's push connection dies with it (a guest's connect only closes the old one)
		LotterySocket.get().connect(null, 0, null, 0, 0, null);
		System.setSecurityManager(null);
	}

	private void start(Intent intent) {
		Class<? extends Activity> cls;
		try {
			cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		} catch (Exception e) {
			otherIntents.add(intent);
			return;
		}
		ActivityController<? extends Activity> below = stack.isEmpty() ? null : stack.get(stack.size() - 1);
		if (below != null) {
			run(below::pause);
		}
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
		stack.add(controller);
		// The window is attached before onResume: on a TV (config_defaultInTouchMode false) a focus
		// request in onResume holds, while Robolectric's detached views think they are in touch mode.
		run(() -> controller.create().start().postCreate(null).visible().resume());
		if (below != null) {
			run(below::stop);
		}
	}

	/** Starts what the app started and lets finished activities go. */
	private void follow() {
		if (ShadowProcess.wasKilled(android.os.Process.myPid())) {
			ended = true;
		}
		Intent next;
		while (!ended && (next = shadowOf(app).getNextStartedActivity()) != null) {
			if (next.getComponent() == null || !app.getPackageName().equals(next.getComponent().getPackageName())) {
				otherIntents.add(next);
			} else {
				start(next);
			}
		}
		for (int i = stack.size() - 1; i >= 0 && !ended; i--) {
			ActivityController<? extends Activity> controller = stack.get(i);
			if (controller.get().isFinishing()) {
				boolean wasTop = i == stack.size() - 1;
				stack.remove(i);
				run(() -> (wasTop ? controller.pause() : controller).stop().destroy());
				if (wasTop && !stack.isEmpty()) {
					ActivityController<? extends Activity> back = stack.get(stack.size() - 1);
					run(() -> back.restart().start().resume());
				}
			}
		}
	}

	/** Runs app code; its System.exit ends the process instead of the JVM. */
	private void run(Runnable action) {
		if (ended) {
			return;
		}
		try {
			action.run();
		} catch (Exit e) {
			ended = true;
		} catch (RuntimeException e) {
			if (findCause(e, Exit.class) == null) {
				throw e;
			}
			ended = true;
		}
	}

	private static Throwable findCause(Throwable e, Class<?> cls) {
		for (Throwable t = e; t != null; t = t.getCause()) {
			if (cls.isInstance(t)) {
				return t;
			}
		}
		return null;
	}

	static class Exit extends SecurityException {
	}

	@SuppressWarnings("removal")
	static class ExitTrap extends SecurityManager {
		@Override
		public void checkExit(int status) {
			throw new Exit();
		}

		@Override
		public void checkPermission(java.security.Permission perm) {
		}
	}

	/** Keeps the app's static fields as they were at its first start, and puts them back. */
	static class Statics {
		private static Map<Field, Object> sStart;

		static void restore() {
			if (sStart == null) {
				sStart = new HashMap<>();
				for (Field field : fields()) {
					sStart.put(field, copy(get(field)));
				}
				return;
			}
			for (Map.Entry<Field, Object> entry : sStart.entrySet()) {
				Field field = entry.getKey();
				Object value = copy(entry.getValue());
				try {
					if (!Modifier.isFinal(field.getModifiers())) {
						field.set(null, value);
					} else if (value instanceof Collection) {
						((Collection<Object>) get(field)).clear();
						((Collection<Object>) get(field)).addAll((Collection<?>) value);
					} else if (value != null && value.getClass().isArray()) {
						System.arraycopy(value, 0, get(field), 0, Array.getLength(value));
					}
				} catch (IllegalAccessException e) {
					throw new IllegalStateException(e);
				}
			}
		}

		private static List<Field> fields() {
			List<Field> fields = new ArrayList<>();
			Path classes = Path.of("target/classes");
			try (Stream<Path> files = Files.walk(classes.resolve("com/gardaza"))) {
				for (Path file : (Iterable<Path>) files::iterator) {
					String name = classes.relativize(file).toString();
					if (!name.endsWith(".class") || name.endsWith("R.class") || name.contains("R$")) {
						continue;
					}
					Class<?> cls = Class.forName(name.replace(".class", "").replace('/', '.'), true,
							Host.class.getClassLoader());
					for (Field field : cls.getDeclaredFields()) {
						if (Modifier.isStatic(field.getModifiers()) && !field.isSynthetic()
								&& !(Modifier.isFinal(field.getModifiers()) && field.getType().isPrimitive())) {
							field.setAccessible(true);
							fields.add(field);
						}
					}
				}
			} catch (IOException | ClassNotFoundException e) {
				throw new IllegalStateException(e);
			}
			return fields;
		}

		private static Object get(Field field) {
			try {
				return field.get(null);
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
		}

		private static Object copy(Object value) {
			if (value instanceof Vector) {
				return new Vector<>((Vector<?>) value);
			}
			if (value instanceof ArrayList) {
				return new ArrayList<>((ArrayList<?>) value);
			}
			if (value != null && value.getClass().isArray()) {
				int length = Array.getLength(value);
				Object copy = Array.newInstance(value.getClass().getComponentType(), length);
				for (int i = 0; i < length; i++) {
					Array.set(copy, i, copy(Array.get(value, i)));
				}
				return copy;
			}
			return value;
		}
	}

	/** The replacement server (stubs/server), started as its own process for one test. */
	public static class Server implements AutoCloseable {
		public final int port;
		public final Path draws;
		private final Process mProcess;
		private final BlockingQueue<String> mSms = new LinkedBlockingQueue<>();

		public Server(Path draws, String... options) throws IOException {
			this.draws = draws;
			List<String> command = new ArrayList<>(List.of(System.getProperty("java.home") + "/bin/java",
					"stubs/server/LotteryServer.java", "--port", "0", "--draws", draws.toString()));
			command.addAll(List.of(options));
			ProcessBuilder builder = new ProcessBuilder(command).redirectError(ProcessBuilder.Redirect.INHERIT);
			builder.environment().put("TZ", "UTC");
			mProcess = builder.start();
			BufferedReader out = new BufferedReader(
					new InputStreamReader(mProcess.getInputStream(), StandardCharsets.UTF_8));
			String first = out.readLine();
			port = Integer.parseInt(first.substring(first.lastIndexOf(' ') + 1));
			Thread reader = new Thread(() -> {
				try {
					for (String line; (line = out.readLine()) != null;) {
						mSms.add(line);
					}
				} catch (IOException e) {
				}
			});
			reader.setDaemon(true);
			reader.start();
			System.setProperty("socksProxyHost", "127.0.0.1");
			System.setProperty("socksProxyPort", String.valueOf(port));
		}

		/** The code of the next text message the server sent to this phone. */
		public String code(String phone) throws InterruptedException {
			for (String line; (line = mSms.poll(10, TimeUnit.SECONDS)) != null;) {
				if (line.startsWith("SMS " + phone + " ")) {
					return line.substring(line.lastIndexOf(' ') + 1);
				}
			}
			return null;
		}

		public void addDraw(String line) throws IOException {
			Files.writeString(draws, line + "\n", java.nio.file.StandardOpenOption.CREATE,
					java.nio.file.StandardOpenOption.APPEND);
		}

		@Override
		public void close() {
			mProcess.destroy();
			System.clearProperty("socksProxyHost");
			System.clearProperty("socksProxyPort");
		}
	}
}
