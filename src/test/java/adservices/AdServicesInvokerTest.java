/*
 * Checks that AdServicesInvoker.instance.invokeSafely returns whatever the manager function
 * returns. It returns null, rather than letting the error escape, when that function throws
 * NoClassDefFoundError.
 */
package adservices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import kotlin.jvm.functions.Function1;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdServicesInvokerTest {

    @Test
    public void givesTheManagersResultOrNullWithoutAdServices() {
        Context context = RuntimeEnvironment.getApplication();
        Function1<Context, Object> manager = c -> "measured";
        // Acts like a device where the measurement classes cannot be linked; the test expects null
        // from invokeSafely instead of this error.
        Function1<Context, Object> missing = c -> {
            throw new NoClassDefFoundError("android/adservices/measurement/MeasurementManager");
        };

        assertEquals("measured", AdServicesInvoker.instance.invokeSafely(context, "ads", manager));
        assertNull(AdServicesInvoker.instance.invokeSafely(context, "ads", missing));
    }
}
