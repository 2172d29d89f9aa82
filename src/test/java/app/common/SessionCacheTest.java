/*
 * Checks that a saved page configuration survives losing the in-memory SessionCache and supports
 * lookup by URL and by key.
 */
package app.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import app.ui.core.AppContext;
import cn.brivirix.web.model.ConfigDto;
import cn.brivirix.web.model.PagesDto;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SessionCacheTest {
    @Test
    public void aSavedConfigIsReadBackFromPreferencesAndSearchedForPages() {
        // The context is set before the first cache call.
        AppContext.setContext(RuntimeEnvironment.getApplication());
        PagesDto home = new PagesDto();
        home.key = "home";
        home.url = "https://render.example/home";
        ConfigDto config = new ConfigDto();
        config.pages = Arrays.asList(home);
        SessionCache.getInstance().saveConfigDto(config);

        // Clearing the singleton forces the next getInstance to build a fresh cache, so the
        // lookups below can only succeed from what saveConfigDto persisted.
        SessionCache.sInstance = null;
        assertEquals("home", SessionCache.getInstance().getPageByUrl("https://render.example/home").key);
        assertEquals("https://render.example/home", SessionCache.getInstance().getPageByKey("home").url);
        // A key with no page returns null rather than throwing.
        assertNull(SessionCache.getInstance().getPageByKey("cart"));
    }
}
