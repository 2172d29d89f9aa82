/*
 * Pins how JsonUtils reads JSON into an untyped map, and how it reports bad input. Whole numbers
 * come back as Long and fractions as Double, keys come back in sorted order, and a large id keeps
 * every digit. One case covers FileUtils.getFileNameNoExtension on a path whose only dot is in a
 * folder name.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class JsonUtilsTest {
    @Test
    public void untypedMapReadsWholeNumbersAsLongAndSortsKeys() {
        Map<String, Object> map = JsonUtils.fromJson("{\"b\":3,\"a\":3.5,\"c\":1e20,\"d\":[2]}",
                new TypeToken<Map<String, Object>>() {}.getType());
        // The input order is b, a, c, d, yet the keys read back sorted, so the map built for
        // Object values keeps its keys ordered.
        assertEquals("[a, b, c, d]", map.keySet().toString());
        assertEquals(3L, map.get("b"));
        assertEquals(3.5, map.get("a"));
        // 1e20 is written with an exponent and is beyond Long range, so it stays a Double rather
        // than becoming a Long.
        assertEquals(1e20, map.get("c"));
        ArrayList<?> list = (ArrayList<?>) map.get("d");
        // Numbers nested in arrays follow the same rule: the whole number 2 becomes 2L.
        assertEquals(2L, list.get(0));
    }

    @Test
    public void untypedMapKeepsALargeIdExactly() {
        Map<String, Object> map = JsonUtils.fromJson("{\"id\":9007199254740993}",
                new TypeToken<Map<String, Object>>() {}.getType());
        // 9007199254740993 is 2^53 + 1, which a double cannot hold (it would round to ...992), so
        // this passes only if whole numbers are parsed straight to Long.
        assertEquals(9007199254740993L, map.get("id"));
    }

    @Test
    public void fileNameOfAPathWithADotOnlyInAFolder() {
        // The only dot sits in a directory name and the last segment has none, so the whole path
        // comes back unchanged.
        assertEquals("/data/com.renvenix.buhuoapp/cache/pick",
                FileUtils.getFileNameNoExtension("/data/com.renvenix.buhuoapp/cache/pick"));
    }

    @Test
    public void malformedJsonIsReportedAndGivesNull() {
        assertNull(JsonUtils.fromJsonLogged("{\"a\":", new TypeToken<Map<String, Object>>() {}.getType(), "t"));
        // Both a truncated object and an empty string give null instead of throwing; "t" is the
        // tag passed for the logged report.
        assertNull(JsonUtils.fromJsonLogged("", Map.class, "t"));
    }
}
