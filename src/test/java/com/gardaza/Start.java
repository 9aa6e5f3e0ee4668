package com.gardaza;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

/**
 * The start: runs the app from its launcher activity as a TV would, with the app's data folder kept
 * in target/appdata between runs, then takes the steps of the property "steps" (whitespace
 * separated): wait:SECONDS, key:NAME (DPAD_LEFT, DPAD_CENTER, MENU, BACK, ...), click:ID,
 * text:ID=VALUE. After each step it prints the top activity, the texts on screen, the toasts shown
 * and the intents started outside the app since the step before, and writes the screen to
 * target/screens. Run by the Maven profile "start" (see README).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
	private static final Path SAVED = Path.of("target/appdata");
	private static int sToasts;
	private static int sIntents;

	@Test
	public void run() throws Exception {
		Host host = new Host((Host.Server) null);
		Path data = host.app.getDataDir().toPath();
		copy(SAVED, data);
		host.launch();
		host.pump(1000);
		show(host, 0, "start");
		String[] steps = System.getProperty("steps", "").trim().split("\\s+");
		for (int i = 0; i < steps.length && !host.ended && !steps[i].isEmpty(); i++) {
			String step = steps[i];
			String arg = step.substring(step.indexOf(':') + 1);
			if (step.startsWith("wait:")) {
				host.pump((long) (Double.parseDouble(arg) * 1000));
			} else if (step.startsWith("key:")) {
				host.key(KeyEvent.keyCodeFromString("KEYCODE_" + arg));
			} else if (step.startsWith("click:") || step.startsWith("text:")) {
				String id = step.startsWith("click:") ? arg : arg.substring(0, arg.indexOf('='));
				if (host.view(id) == null) {
					System.out.println("    no view " + id + " on this screen");
				} else if (step.startsWith("click:")) {
					host.click(id);
				} else {
					host.text(id, arg.substring(arg.indexOf('=') + 1));
				}
			} else {
				throw new IllegalArgumentException("unknown step " + step);
			}
			host.pump(500);
			show(host, i + 1, step);
		}
		if (host.ended) {
			System.out.println("The app ended its process (a restart starts the next run).");
		}
		host.close();
		copy(data, SAVED);
	}

	private static void show(Host host, int index, String step) throws IOException {
		String name = host.top() == null ? "-" : host.top().getClass().getName();
		System.out.println("[" + index + "] " + step + " -> " + name + (host.dialog() != null ? " (dialog)" : ""));
		System.out.println("    " + String.join(" | ", host.texts()));
		List<Toast> toasts = shadowOf(host.app).getShownToasts();
		for (; sToasts < toasts.size(); sToasts++) {
			System.out.println("    toast: " + ReflectionHelpers.getField(Shadow.extract(toasts.get(sToasts)), "text"));
		}
		for (; sIntents < host.otherIntents.size(); sIntents++) {
			Intent intent = host.otherIntents.get(sIntents);
			File file = "file".equals(intent.getScheme()) ? new File(intent.getData().getPath()) : null;
			System.out.println("    intent: " + intent.getAction() + " " + intent.getType() + " " + intent.getData()
					+ (file != null ? " (" + file.length() + " bytes)" : ""));
		}
		if (host.top() != null) {
			File png = new File("target/screens/" + index + "-" + step.replaceAll("[^A-Za-z0-9_]", "_") + ".png");
			host.screenshot(png);
			System.out.println("    " + png);
		}
	}

	/** Replaces the folder to with a copy of from (if from exists). */
	private static void copy(Path from, Path to) throws IOException {
		if (!Files.exists(from)) {
			return;
		}
		if (Files.exists(to)) {
			try (Stream<Path> files = Files.walk(to)) {
				files.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
			}
		}
		try (Stream<Path> files = Files.walk(from)) {
			for (Path file : (Iterable<Path>) files::iterator) {
				Files.copy(file, to.resolve(from.relativize(file).toString()), StandardCopyOption.REPLACE_EXISTING);
			}
		}
	}
}
