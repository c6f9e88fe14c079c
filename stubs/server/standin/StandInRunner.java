// Test runner that starts the stand-in server (the team's servers can't be had) before Robolectric creates the Application.
package standin;

import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;

/**
 * RobolectricTestRunner that starts StandInServer first: the Application loads its configs from
 * the server while Robolectric sets it up, before any @BeforeClass or @Before runs.
 */
public class StandInRunner extends RobolectricTestRunner {
    public StandInRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
        StandInServer.start();
    }
}
