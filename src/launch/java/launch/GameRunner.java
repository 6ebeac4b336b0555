/*
 * Provides a Robolectric runner that also loads javax.microedition (except its khronos subpackage)
 * and javax.purchase classes inside the sandbox, and a helper that gives every media source a
 * fixed length. createClassLoaderConfig copies Robolectric's configuration into AppConfig, whose
 * only change is the wider shouldAcquire.
 */
package launch;

import java.lang.reflect.Field;
import java.util.Collection;
import java.util.Map;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Robolectric's runner, except that the app's own javax.microedition and javax.purchase classes are loaded inside the
 * sandbox (Robolectric leaves every javax.* class to the outer class loader, where android.app.Activity and the
 * graphics classes have no Android behind them).
 */
public class GameRunner extends RobolectricTestRunner {

	public GameRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
	}

	/** As a device decodes any sound file, the host's media player gets a length for every source. */
	public static void mediaInfo() {
		// MediaInfo(1000, 0) means a 1000 ms duration and no preparation delay. It must be set
		// before players are created, which is why Launcher calls it before starting the activity.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		InstrumentationConfiguration c = super.createClassLoaderConfig(method);
		try {
			// Reflection errors are rethrown unchecked, since the overridden method declares none.
			return new AppConfig(c);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	@SuppressWarnings("unchecked")
	private static final class AppConfig extends InstrumentationConfiguration {
		AppConfig(InstrumentationConfiguration c) throws ReflectiveOperationException {
			// The nine private fields are read by name, so a renamed field fails with
			// NoSuchFieldException at startup.
			super((Map<String, String>) get(c, "classNameTranslations"), (Collection) get(c, "interceptedMethods"),
					(Collection<String>) get(c, "instrumentedPackages"), (Collection<String>) get(c, "instrumentedClasses"),
					(Collection<String>) get(c, "classesToNotAcquire"), (Collection<String>) get(c, "packagesToNotAcquire"),
					(Collection<String>) get(c, "classesToNotInstrument"), (Collection<String>) get(c, "packagesToNotInstrument"),
					(String) get(c, "classesToNotInstrumentRegex"));
		}

		private static Object get(InstrumentationConfiguration c, String name) throws ReflectiveOperationException {
			Field f = InstrumentationConfiguration.class.getDeclaredField(name);
			f.setAccessible(true);
			return f.get(c);
		}

		@Override
		public boolean shouldAcquire(String name) {
			// && binds tighter than ||, so the khronos exclusion applies only to the
			// javax.microedition test.
			return name.startsWith("javax.microedition.") && !name.startsWith("javax.microedition.khronos.")
					|| name.startsWith("javax.purchase.") || super.shouldAcquire(name);
		}
	}
}
