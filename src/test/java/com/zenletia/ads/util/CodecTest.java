/*
 * Checks how SdkManager, JsonMapper, HttpRequest and StringUtils turn data into stored or sent
 * text and back. Config beans with nested groups and units round-trip through preference storage.
 * Objects and maps become JSON under their field names with native booleans. A request with
 * neither callback nor response type returns the decoded result map. The string codec reverses
 * itself, differs from plain Base64 and sits next to an MD5 helper. Only the request test starts
 * the server, so tearDown passes a null server in the other tests.
 */
package com.zenletia.ads.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import android.util.Base64;

import com.zenletia.TestSupport;
import com.zenletia.core.facade.account.UserInfo;
import com.zenletia.internal.cnsdk.core.bean.AdGroup;
import com.zenletia.internal.cnsdk.core.bean.Config;
import com.zenletia.internal.cnsdk.core.bean.PlatAd;
import com.zenletia.internal.cnsdk.core.util.StringUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.CapiServer;

@RunWith(RobolectricTestRunner.class)
public class CodecTest {

    private CapiServer server;

    @After
    public void tearDown() throws Exception {
        TestSupport.finish(server);
    }

    @Test
    public void storedConfigWithGroupsOfUnitsRoundTrips() {
        PlatAd unit = new PlatAd();
        unit.setId("7");
        unit.setPos_name("vivo inter");
        unit.setAd_platform("vivo");
        unit.setPos_id("v-inter-001");
        unit.setAd_type("v-inter-image");
        // Rules are plain "key:value" strings, so the round trip must keep list order and the text
        // unchanged.
        unit.setRules(List.of("loadSort:2", "maxShow:3"));
        AdGroup group = new AdGroup();
        group.setName("Interstitial");
        group.setAd_group("inter");
        group.setPlat_key("inter");
        group.setRules(List.of("showPartTime:0"));
        group.setPlat_post_list(List.of(unit));
        Config config = new Config();
        config.setDevice_code("dc-1");
        config.setAllow_upload_log(true);
        config.setAd_pos_list(List.of(group));

        // Both writes use the same key, so the second read proves a later put replaces the earlier
        // stored value.
        SdkManager sdk = SdkManager.getInstance();
        sdk.putPreferencesJson("core/config", config);
        Config back = (Config) sdk.getPreferencesJson("core/config", Config.class);
        assertEquals("dc-1", back.getDevice_code());
        assertEquals(Boolean.TRUE, back.getAllow_upload_log());
        AdGroup g = back.getAd_pos_list().get(0);
        // Comparing one list against another checks every group field in a single assertion and
        // shows all values when one differs.
        assertEquals(List.of("inter", "Interstitial", "inter", List.of("showPartTime:0")),
                List.of(g.getAd_group(), g.getName(), g.getPlat_key(), g.getRules()));
        PlatAd u = g.getPlat_post_list().get(0);
        assertEquals(List.of("7", "vivo inter", "vivo", "v-inter-001", "v-inter-image", List.of("loadSort:2", "maxShow:3")),
                List.of(u.getId(), u.getPos_name(), u.getAd_platform(), u.getPos_id(), u.getAd_type(), u.getRules()));

        // allow_upload_log is a Boolean, not a boolean: after storing null it must read back as
        // null, not as false or as the earlier true.
        config.setAllow_upload_log(null);
        sdk.putPreferencesJson("core/config", config);
        assertNull(((Config) sdk.getPreferencesJson("core/config", Config.class)).getAllow_upload_log());
    }

    @Test
    public void userInfoIsStoredUnderItsFieldNames() throws Exception {
        // The constructor order is plat, id, username, nickname, as the value assertion below maps
        // each argument to its key.
        JSONObject json = (JSONObject) JsonMapper.toJson(new UserInfo("vivo", "uid-1", "player", "Nick"));
        List<String> keys = new ArrayList<>();
        json.keys().forEachRemaining(keys::add);
        // JSONObject gives no key order, so the keys are sorted into natural order before they are
        // compared.
        keys.sort(null);
        assertEquals(List.of("id", "nickname", "plat", "username"), keys);
        assertEquals(List.of("vivo", "uid-1", "player", "Nick"), List.of(json.get("plat"), json.get("id"),
                json.get("username"), json.get("nickname")));
    }

    @Test
    public void booleansInMapsAndListsStayJsonBooleans() throws Exception {
        // The assertions compare against Boolean values, so a boolean written as the string "true"
        // or "false" would fail, both at top level and inside a list.
        JSONObject json = (JSONObject) JsonMapper.toJson(Map.of("ok", true, "flags", List.of(false)));
        assertEquals(true, json.get("ok"));
        assertEquals(false, json.getJSONArray("flags").get(0));
    }

    @Test
    public void requestWithoutCallbackOrResponseTypeGivesTheDecodedResult() throws Exception {
        server = CapiServer.start();
        // With no callback and no response type set, execute returns the decoded result object,
        // here a Map parsed from the POST answer.
        Map<?, ?> config = (Map<?, ?>) new HttpRequest().setApiPath("/device/active").usePost().execute();
        assertEquals(true, config.get("allow_upload_log"));
    }

    @Test
    public void encodeDecodeRoundTripAndMd5() {
        // The lengths cover the one-byte and two-byte Base64 padding cases, and the last string
        // holds multibyte UTF-8 characters.
        for (String text : List.of("{\"code\":0,\"result\":null}", "a", "ab", "héllo 世界 ✓")) {
            String encoded = StringUtils.encode(text);
            // The encoded text must not equal plain NO_WRAP Base64 of the UTF-8 bytes, while
            // decode must still restore the input.
            assertNotEquals(Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP), encoded);
            assertEquals(text, StringUtils.decode(encoded));
        }
        assertEquals("", StringUtils.encode(""));
        // The standard MD5 test vectors for the empty string and "abc", in lowercase hex.
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", StringUtils.md5(""));
        assertEquals("900150983cd24fb0d6963f7d28e17f72", StringUtils.md5("abc"));
    }
}
