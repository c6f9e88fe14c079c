// Test runner that starts the stand-in server (the team's servers can't be had) before Robolectric creates the Application.
package standin;

import butterknife.internal.DebouncingOnClickListener;

import com.belravel.nba.mobile.calendar.sync.DeviceCalendarStandInProvider;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.Sandbox;

/**
 * RobolectricTestRunner that starts StandInServer first: the Application loads its configs from
 * the server while Robolectric sets it up, before any @BeforeClass or @Before runs.
 */
public class StandInRunner extends RobolectricTestRunner {
    public StandInRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
        StandInServer.start();
    }

    /**
     * Butterknife takes clicks again only once the main looper runs the re-enable it posts after a
     * click; Robolectric drops that runnable between tests, so each test starts with clicks on.
     */
    @Override
    protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
        super.beforeTest(sandbox, method, bootstrappedMethod);
        Field enabled = sandbox.bootstrappedClass(DebouncingOnClickListener.class).getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
        // the device's calendar is the host's: its stand-in takes the calendar authority here, not in the manifest
        sandbox.bootstrappedClass(Robolectric.class).getMethod("setupContentProvider", Class.class, String.class)
                .invoke(null, sandbox.bootstrappedClass(DeviceCalendarStandInProvider.class), "com.android.calendar");
    }
}
