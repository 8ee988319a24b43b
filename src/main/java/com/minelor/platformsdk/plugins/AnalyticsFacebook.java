/*
 * Sends the game's analytics calls to the Facebook app-events logger. onCreate initializes the
 * Facebook SDK if needed and activates app-event tracking, and onResume and onPause turn tracking
 * on and off with the activity. Event names starting with tgts_ are translated through the static
 * MAPPING table, and their parameters are reshaped per event into a Bundle; names not in the table
 * pass through unchanged. Purchases are logged with the total price in the currency from
 * getCurrency(), plus the customer id last stored by setCustomerUID.
 */
package com.minelor.platformsdk.plugins;

import android.app.Activity;
import android.os.Bundle;

import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;
import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;
import com.minelor.platformsdk.Analytics;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class AnalyticsFacebook
        extends Analytics
{
    public AnalyticsFacebook()
    {
    }
    /**
     * Shared by every instance and filled once by the static block below. MapToFBEventName reads
     * it, and any event name that is not a key here is sent as given.
     */
    static private HashMap<String, String> MAPPING = new HashMap<String, String>();

    static
    {
        MAPPING.put("tgts_track_achieved_level", "fb_mobile_level_achieved");
        MAPPING.put("tgts_track_tutorial_completion", "fb_mobile_tutorial_completion");
        MAPPING.put("tgts_track_unlocked_achievement", "fb_mobile_achievement_unlocked");
        MAPPING.put("tgts_track_added_to_cart", "fb_mobile_add_to_cart");
        MAPPING.put("tgts_track_added_paymentinfo", "fb_mobile_add_payment_info");
    }

    @Override
    public void onCreate(Activity activity)
    {
        super.onCreate(activity);
        ILog("Facebook onCreate() keys " + getInfo());

        // Guards against initializing the SDK a second time if onCreate runs again, for example on
        // a later activity.
        if (!FacebookSdk.isInitialized())
        {
            ILog("Facebook init");
            FacebookSdk.sdkInitialize(activity.getApplicationContext());
        }

        // Start
        AppEventsLogger.activateApp(activity.getApplicationContext());
    }

    @Override
    public void onResume()
    {
        // Start
        AppEventsLogger.activateApp(getActivity().getApplicationContext());
    }

    @Override
    public void onPause()
    {
        // Stop
        AppEventsLogger.deactivateApp(getActivity().getApplicationContext());
    }

    @Override
    public void setDebugMode(boolean isDebugMode)
    {
        // The flag is always stored, but the SDK is changed only once the plugin is initialized.
        // Before that the call just records the value.
        _debugMode = isDebugMode;
        if (_initialized)
        {
            FacebookSdk.setIsDebugEnabled(isDebugMode);
            if (isDebugMode)
            {
                FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);
                FacebookSdk.addLoggingBehavior(LoggingBehavior.REQUESTS);
                FacebookSdk.addLoggingBehavior(LoggingBehavior.DEVELOPER_ERRORS);
            } else
            {
                // Turning debug off removes all logging behaviours, not just the three added
                // above.
                FacebookSdk.clearLoggingBehaviors();
            }
        }
    }

    /**
     * Copies each entry as its toString() text, so numbers and other objects arrive as strings. A
     * null params leaves the bundle unchanged.
     */
    private void convertHashMapToBundle(HashMap<String, Object> params, Bundle bundle) {
        if (params != null)
        {
            Iterator<Map.Entry<String, Object>> iter = params.entrySet().iterator();
            while (iter.hasNext())
            {
                Map.Entry<String, Object> entry = iter.next();
                Object value = entry.getValue();
                String key = entry.getKey();
                bundle.putString(key, value.toString());
            }
        }
    }

    /**
     * A missing key and a key with a null value both give "", so the callers always put a non-null
     * string into the bundle.
     */
    private String getHMStrValue(HashMap<String, Object> hm, String key)
    {
        String strResult= "";
        Object value = hm.get(key);
        if (value != null)
        {
            strResult = value.toString();
        }
        return strResult;
    }

    /**
     * Reads "event_value" as the value to sum. For example "12.5" gives 12.5, an empty or missing
     * value gives 0.0, and "abc" fails to parse, is logged, and gives 0.0.
     */
    private double getDoubleValue(HashMap<String, Object> hm) {

        double result = 0.0;
        try {
            String val = getHMStrValue(hm, "event_value");
            if (0 != val.length())
            {
                result = Double.valueOf(val);
            }
        }catch (Exception e)
        {
            ELog("tgts_track_added_to_cart event_value can not convert to double");
        }
        return result;
    }

    // Maps the parameters of known tgts events to Facebook event parameters;
    // any other event passes its parameters through as strings
    private Bundle MapToFBEventBundle(String eventNameIn, HashMap<String, Object> paramsIn)
    {
        Bundle bundle = new Bundle();

        // Each known event keeps only the keys it names, and any other entries in paramsIn are
        // dropped. For example, achieved_level with event_value "5" and event_attribute "boss"
        // yields level "5" and description "boss". tutorial_completion has no branch here, so its
        // parameters pass through whole.
        if (eventNameIn.equals("tgts_track_achieved_level"))
        {
            bundle.putString(AppEventsConstants.EVENT_PARAM_LEVEL, getHMStrValue(paramsIn, "event_value"));
            bundle.putString(AppEventsConstants.EVENT_PARAM_DESCRIPTION, getHMStrValue(paramsIn, "event_attribute"));
        }
        else if (eventNameIn.equals("tgts_track_added_to_cart"))
        {
            bundle.putString(AppEventsConstants.EVENT_PARAM_CURRENCY, getHMStrValue(paramsIn, "event_attribute"));
            bundle.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, getHMStrValue(paramsIn, "event_attribute1"));
            bundle.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, getHMStrValue(paramsIn, "event_attribute2"));
        }
        else if(eventNameIn.equals("tgts_track_unlocked_achievement"))
        {
            bundle.putString(AppEventsConstants.EVENT_PARAM_DESCRIPTION, getHMStrValue(paramsIn, "event_attribute"));
        }
        else if(eventNameIn.equals("tgts_track_added_paymentinfo"))
        {
            // The text is put in as given, with no check that it is a yes/no value.
            String strPaymentInfo = getHMStrValue(paramsIn, "event_value");
            bundle.putString(AppEventsConstants.EVENT_PARAM_PAYMENT_INFO_AVAILABLE, strPaymentInfo);
        }
        else
        {
            convertHashMapToBundle(paramsIn, bundle);
        }


        return bundle;
    }

    /**
     * For example "tgts_track_added_to_cart" becomes "fb_mobile_add_to_cart", and "my_event" stays
     * "my_event".
     */
    private String MapToFBEventName(String tgtsEvent)
    {
        String fbEventName = "";
        String mappedName = MAPPING.get(tgtsEvent);
        if (null != mappedName)
        {
            fbEventName = mappedName;
        }
        else
        {
            fbEventName = tgtsEvent;
        }
        return fbEventName;
    }

    @Override
    public void trackEvent(String eventName)
    {
        ILog("logEvent(" + eventName + ")");

        String fbEventName = MapToFBEventName(eventName);

        // A new logger is made for each call; none is kept between events.
        AppEventsLogger logger = AppEventsLogger.newLogger(getActivity());
        logger.logEvent(fbEventName);
    }

    @Override
    public void trackEvent(String eventName, HashMap<String, Object> params)
    {
        ILog("logEvent(" + eventName + "," + params + ")");
        String fbEventName = MapToFBEventName(eventName);

        Bundle bundle = MapToFBEventBundle(eventName, params);

        AppEventsLogger logger = AppEventsLogger.newLogger(getActivity());
        // The test uses the mapped name, so the tgts name has to be translated first. For
        // add-to-cart, event_value goes out as the value to sum rather than as a bundle entry.
        if (fbEventName .equals(AppEventsConstants.EVENT_NAME_ADDED_TO_CART))
        {
            double doubleValue = getDoubleValue(params);
            logger.logEvent(fbEventName, doubleValue, bundle);
        }
        else
        {
            logger.logEvent(fbEventName, bundle);
        }
    }

    /**
     * Unlike the two-argument form, this sends eventName unmapped and copies every parameter as a
     * string, with no per-event reshaping.
     */
    @Override
    public void trackEvent(String eventName, HashMap<String, Object> params, double valueToSum)
    {
        ILog("logEvent(" + eventName + "," + params + ","+ valueToSum+")");
        Bundle bundle = new Bundle();
        convertHashMapToBundle(params, bundle);

        AppEventsLogger logger = AppEventsLogger.newLogger(getActivity());
        logger.logEvent(eventName, valueToSum, bundle);
    }

    @Override
    public void trackPurchase(String productID, String productName, double unitPrice, int quantity, String transactionID)
    {
        ILog("logPurchase(" + productID + "," + productName + "," + unitPrice + "," + quantity + "," + transactionID + ")");

        try
        {
            AppEventsLogger logger = AppEventsLogger.newLogger(getActivity());

            Bundle params = new Bundle();
            // getCurrency() supplies both this entry and the Currency below. A code that
            // Currency.getInstance rejects throws, so the catch logs it and no purchase is sent.
            params.putString(AppEventsConstants.EVENT_PARAM_CURRENCY, getCurrency());
            params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, productID);
            params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, productName);
            params.putString(AppEventsConstants.EVENT_PARAM_NUM_ITEMS, Integer.toString(quantity));
            params.putString(AppEventsConstants.EVENT_PARAM_DESCRIPTION, transactionID);
            // Holds the uid from setCustomerUID, which is "" until that method is called.
            params.putString(AppEventsConstants.EVENT_PARAM_SEARCH_STRING, customerId);

            // The amount is the line total, for example quantity 2 at unitPrice 1.5 gives 3.0.
            logger.logPurchase(BigDecimal.valueOf(quantity * unitPrice), Currency.getInstance(getCurrency()), params);
        }
        catch (Exception e)
        {
            ELog("logPurchase failed", e);
        }
    }

    @Override
    public String getVersion()
    {
        return "Facebook4.11.0";
    }

    /**
     * Written only by setCustomerUID and read only by trackPurchase. The receiveSDK argument is
     * ignored.
     */
    private String customerId = "";
    @Override
    public void setCustomerUID(String  receiveSDK, String  uid)
    {
        customerId = uid;
    }

}
