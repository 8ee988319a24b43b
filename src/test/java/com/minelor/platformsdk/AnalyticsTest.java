/*
 * Tests the game's three analytics plugins by calling the Analytics interface on them and matching
 * the lines the SDK classes write to the Robolectric log under their own tags. game starts the
 * game and clears the log, so only the test's own calls are matched; log asserts that a matching
 * line is present or absent. The plugin list order (Flurry, Facebook, Firebase) lets the tests
 * pick one plugin by index.
 */
package com.minelor.platformsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.minelor.AppHost;
import com.minelor.platformsdk.plugins.AnalyticsFacebook;
import com.minelor.platformsdk.plugins.AnalyticsFlurry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {
    static final String FB = "AppEventsLogger", FA = "FirebaseAnalytics", FL = "FlurryAgent";

    /** The game's plugins (Flurry, Facebook, Firebase), with the log cleared. */
    static List<Analytics> game() {
        List<Analytics> p = AppHost.startGame().get().analyticsPlugins;
        ShadowLog.clear();
        return p;
    }

    /**
     * Arguments alternate key then value; an odd count runs past the end of the array.
     */
    static HashMap<String, Object> map(Object... kv) {
        HashMap<String, Object> m = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    /** Whether a line of the tag starts with start and contains every part. */
    static void log(boolean want, String tag, String start, String... parts) {
        // An empty start matches every line, so log(false, tag, "") asserts that the tag logged
        // nothing at all.
        assertEquals(tag + ": " + start + " " + Arrays.toString(parts), want,
                ShadowLog.getLogsForTag(tag).stream().anyMatch(l -> l.msg.startsWith(start)
                        && Arrays.stream(parts).allMatch(l.msg::contains)));
    }

    @Test
    public void trackEventReachesEachSdkAsMapped() {
        List<Analytics> p = game();
        for (Analytics a : p) {
            // Names starting with tgts_track_ are translated into each SDK's own event and
            // parameter names; other names pass through with their parameters unchanged.
            a.trackEvent("tgts_track_achieved_level", map("event_value", 3, "event_attribute", "boss"));
            // The cart value arrives as a string and Facebook logs it as a numeric value to sum
            // (12.5).
            a.trackEvent("tgts_track_added_to_cart", map("event_value", "12.5",
                    "event_attribute", "EUR", "event_attribute1", "sku1", "event_attribute2", "gem"));
            a.trackEvent("won", map("hp", 7, "who", "ann"));
        }
        log(true, FB, "logEvent fb_mobile_level_achieved Bundle", "fb_level=3", "fb_description=boss");
        log(true, FB, "logEvent fb_mobile_add_to_cart 12.5 Bundle",
                "fb_currency=EUR", "fb_content_id=sku1", "fb_content_type=gem");
        log(true, FB, "logEvent won Bundle", "hp=7", "who=ann");
        // Firebase passes the level event on by its own name and carries the attribute as
        // achievement_id.
        log(true, FA, "logEvent tgts_track_achieved_level Bundle[{achievement_id=boss}]");
        log(true, FA, "logEvent won Bundle", "hp=7", "who=ann");
        log(true, FL, "logEvent won {", "hp=7", "who=ann");

        // An unparsable cart value is logged and the event still goes, valued 0.
        p.get(1).trackEvent("tgts_track_added_to_cart", map("event_value", "abc"));
        // The parse error is logged under the plugin's tag, not under the SDK's.
        log(true, "AnalyticsFacebook", "tgts_track_added_to_cart event_value can not");
        log(true, FB, "logEvent fb_mobile_add_to_cart 0.0 Bundle");
    }

    @Test
    public void trackPurchaseReachesEachSdkAndAnUnknownCurrencyIsOnlyLogged() {
        List<Analytics> p = game();
        for (Analytics a : p) {
            a.setCurrency("EUR");
            a.setCustomerUID("all", "cust-9");
            a.setUserID("player-42");
            a.trackPurchase("sku1", "Gems", 1.5, 2, "tx9");
        }
        // The purchase value is unit price times quantity: 1.5 × 2 = 3.0, for both Facebook and
        // Firebase.
        log(true, FB, "logPurchase 3.0 EUR Bundle", "fb_content_id=sku1", "fb_num_items=2", "fb_description=tx9");
        log(true, FA, "logEvent ecommerce_purchase Bundle", "value=3.0", "currency=EUR", "transaction_id=tx9");
        // Flurry's purchase reports the customer id, not the user id set after it.
        log(true, FL, "logEvent purchase {", "productID=sku1", "unitPrice=1.5", "quantity=2", "transactionID=tx9",
                "customer_uid=cust-9");

        ShadowLog.clear();
        // "Gold" is not accepted as a currency, so Facebook logs the failure and never calls
        // logPurchase.
        p.get(1).setCurrency("Gold");
        p.get(1).trackPurchase("sku1", "Gems", 1.5, 2, "tx9");
        log(true, "AnalyticsFacebook", "logPurchase failed");
        log(false, FB, "logPurchase");
    }

    @Test
    public void firebaseRefusesAnEmptyEventNameOrUserId() {
        Analytics fa = game().get(2);
        fa.trackEvent("");
        fa.trackEvent("", map("k", 1));
        fa.setUserID("");
        // None of the three empty calls reached the SDK.
        log(false, FA, "");
        fa.setUserID("u7");
        log(true, FA, "setUserId u7");
    }

    @Test
    public void userPropertyAndCustomerUidReachFirebase() {
        Analytics fa = game().get(2);
        fa.setUserProperty("tier", "gold");
        fa.setCustomerUID("firebase", "c42");
        log(true, FA, "setUserProperty tier=gold");
        // A customer id set under "firebase" becomes the customer_openudid user property.
        log(true, FA, "setUserProperty customer_openudid=c42");
    }

    @Test
    public void flurrySetsGenderOnlyForMOrF() {
        Analytics fl = game().get(0);
        fl.setGender("m");
        // m sends 1 and f sends 0; any other value is ignored.
        log(true, FL, "setGender 1");
        fl.setGender("f");
        log(true, FL, "setGender 0");
        ShadowLog.clear();
        fl.setGender("x");
        log(false, FL, "setGender");
        // The ignored value leaves the last accepted gender in place.
        assertEquals("f", fl._gender);
    }

    @Test
    public void flurryMapsLogLevelsZeroToFive() {
        Analytics fl = game().get(0);
        fl.setLogLevel(0);
        // Level 0 becomes 7 and level 5 becomes 2; 6 is out of range and sends nothing.
        log(true, FL, "setLogLevel 7");
        fl.setLogLevel(5);
        log(true, FL, "setLogLevel 2");
        ShadowLog.clear();
        fl.setLogLevel(6);
        log(false, FL, "setLogLevel");
    }

    @Test
    public void flurryRunsTimedEvents() {
        Analytics fl = game().get(0);
        fl.trackTimedEventBegin("boss");
        fl.trackTimedEventBegin("raid", map("hp", 7));
        fl.trackTimedEventEnd("boss");
        fl.trackTimedEventEnd("raid", map("hp", 0));
        // Begin logs a timed event with its optional parameters, and end logs endTimedEvent with
        // its own parameters.
        log(true, FL, "logEvent boss timed=true");
        log(true, FL, "logEvent raid {hp=7} timed=true");
        log(true, FL, "endTimedEvent boss");
        log(true, FL, "endTimedEvent raid {hp=0}");
    }

    @Test
    public void setDebugModeBeforeOnCreateOnlyStoresTheFlag() {
        Analytics fb = new AnalyticsFacebook(), fl = new AnalyticsFlurry();
        fb.setDebugMode(true);
        fl.setDebugMode(true);
        // Before onCreate, only the flag is kept and no SDK call happens.
        assertTrue(fb._debugMode && fl._debugMode);
        log(false, "FacebookSdk", "");
        log(false, FL, "");

        List<Analytics> p = game();
        p.get(0).setDebugMode(true);
        p.get(1).setDebugMode(true);
        // Once the game is running, the same call reaches the Flurry and Facebook SDKs.
        log(true, FL, "setLogEnabled true");
        log(true, "FacebookSdk", "setIsDebugEnabled true");
    }
}
