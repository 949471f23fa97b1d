package com.jalvirex.adf.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The settings of res/xml/config.xml, loaded at start, are found whatever the case. */
@RunWith(RobolectricTestRunner.class)
public class ConfigStoreTest {

    @Test
    public void settingsLoadedAtStartAreFoundWhateverTheCase() {
        assertEquals("UTF-8", ConfigStore.getConfigValue("system", "CHARSET"));
        assertEquals("UTF-8", ConfigStore.getConfigValue("SYSTEM", "charset"));
        assertEquals("false", ConfigStore.getConfigValue("System", "isDebug"));
        assertEquals(1, ConfigStore.getIntConfigValue("http", "REQUEST_RETRY_COUNT"));
        assertEquals(10000, ConfigStore.getIntConfigValue("Http", "connection_timeout"));
        // what the file lacks reads as absent, as DatabaseOpenHelper expects
        assertNull(ConfigStore.getConfigValue("http", "NO_SUCH_KEY"));
        assertEquals(0, ConfigStore.getIntConfigValue("database", "VERSION"));
    }
}
