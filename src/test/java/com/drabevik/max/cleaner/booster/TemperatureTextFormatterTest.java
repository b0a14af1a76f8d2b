/*
 * Checks that the formatter uses the context's locale: under the German qualifier, "%.1f" with
 * 36.5 gives "36,5" with a decimal comma.
 */
package com.drabevik.max.cleaner.booster;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TemperatureTextFormatterTest {
    @Test
    @Config(qualifiers = "de")
    public void formatsWithTheContextLocale() {
        assertEquals("36,5", TemperatureTextFormatter.formatLocalized(RuntimeEnvironment.getApplication(), "%.1f", 36.5));
    }
}
