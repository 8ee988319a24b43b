/*
 * Sends analytics calls to the Flurry agent. onCreate registers a session listener and initializes
 * Flurry with the "APIKey" entry from getInfo(), and onStart and onStop open and close a session
 * with the activity. Age, gender, debug and log-level settings are stored in the base fields and
 * passed on to Flurry, the last two only once initialized. Event parameters become string maps
 * through AnalyticsUtils, and timed events are started and ended by name. Purchases are logged as
 * a "purchase" event that includes the user id stored by setCustomerUID.
 */
package com.minelor.platformsdk.plugins;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.flurry.android.FlurryAgent;
import com.flurry.android.FlurryAgentListener;
import com.flurry.android.FlurryInstallReceiver;
import com.minelor.platformsdk.Analytics;
import com.minelor.platformsdk.AnalyticsUtils;

import java.util.HashMap;

public class AnalyticsFlurry
    extends Analytics
{
    public AnalyticsFlurry()
    {

    }

    @Override
    public void onCreate(Activity activity)
    {
        super.onCreate(activity);
        ILog("onCreate() keys" + getInfo());

        // Init
        FlurryAgent.setFlurryAgentListener(new FlurryAgentListener()
        {
            @Override
            public void onSessionStarted()
            {
                ALog("Flurry session started, session id:" + FlurryAgent.getSessionId());
            }
        });

        String apiKey = getInfo().optString("APIKey");
        FlurryAgent.init(activity, apiKey);
    }

    @Override
    public void onStart()
    {
        // Start
        FlurryAgent.onStartSession(getActivity());
    }

    @Override
    public void onStop()
    {
        // Stop
        FlurryAgent.onEndSession(getActivity());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Only an install-referrer intent goes to Flurry's install receiver; other result data, or
        // none, does not. requestCode and resultCode are not checked.
        if (data != null && "com.android.vending.INSTALL_REFERRER".equals(data.getAction()))
        {
            // A new receiver is made for each matching intent and handed the current activity.
            FlurryInstallReceiver flurryInstallReceiver = new FlurryInstallReceiver();
            flurryInstallReceiver.onReceive(getActivity(), data);
        }
    }

    @Override
    public void setAge(int age)
    {
        // The age is stored and forwarded without any range check.
        _age = age;
        FlurryAgent.setAge(age);
    }

    @Override
    public void setGender(String gender)
    {
        // Flurry gender codes: 1 = male, 0 = female
        if ("m".equals(gender))
        {
            _gender = gender;
            FlurryAgent.setGender((byte) 1);
        }
        else if ("f".equals(gender))
        {
            _gender = gender;
            FlurryAgent.setGender((byte) 0);
        }
        else
        {
            // Matching is case-sensitive, so "M", "male" or null land here. The stored gender is
            // left unchanged and Flurry is not called.
            WLog("setGender(" + gender + ") invalid gender value");
        }
    }

    @Override
    public void setDebugMode(boolean isDebugMode)
    {
        // Nothing happens when the value is unchanged. If the plugin is not yet initialized, only
        // the flag is stored.
        if (_debugMode != isDebugMode)
        {
            _debugMode = isDebugMode;
            if (_initialized)
            {
                FlurryAgent.setLogEnabled(isDebugMode);
            }
        }
    }

    @Override
    public void setLogLevel(int logLevel)
    {
        _logLevel = logLevel;
        if (_initialized)
        {
            // Levels 0 to 5 map to ASSERT through VERBOSE, from least to most output. Any other
            // value, such as 7, is stored but no Flurry level is set.
            if (_logLevel == 0)
            {
                FlurryAgent.setLogLevel(Log.ASSERT);
            }
            else if (1 == _logLevel)
            {
                FlurryAgent.setLogLevel(Log.ERROR);
            }
            else if (2 == _logLevel)
            {
                FlurryAgent.setLogLevel(Log.WARN);
            }
            else if (3 == _logLevel)
            {
                FlurryAgent.setLogLevel(Log.INFO);
            }
            else if (4 == _logLevel)
            {
                FlurryAgent.setLogLevel(Log.DEBUG);
            }
            else if (5 == _logLevel)
            {
                FlurryAgent.setLogLevel(Log.VERBOSE);
            }
        }
    }

    @Override
    public void trackError(String eventName, String message, Throwable exception)
    {
        ILog("trackError(" + eventName + "," + message + "," + exception + ")");

        FlurryAgent.onError(eventName, message, exception);
    }

    @Override
    public void trackEvent(String eventName)
    {
        ILog("trackEvent(" + eventName + ")");

        FlurryAgent.logEvent(eventName);
    }

    @Override
    public void trackEvent(String eventName, HashMap<String, Object> params)
    {
        DLog("trackEvent(" + eventName + "," + params + ")");

        // Every parameter value is sent as a string.
        FlurryAgent.logEvent(eventName, AnalyticsUtils.convertToStringMap(params));
    }

    @Override
    public void trackTimedEventBegin(String eventName)
    {
        ILog("trackTimedEventBegin(" + eventName + ")");

        // The true flag makes this a timed event, which trackTimedEventEnd closes by the same
        // name.
        FlurryAgent.logEvent(eventName, true);
    }

    @Override
    public void trackTimedEventBegin(String eventName, HashMap<String, Object> params)
    {
        ILog("trackTimedEventBegin(" + eventName + "," + params + ")");

        FlurryAgent.logEvent(eventName, AnalyticsUtils.convertToStringMap(params), true);
    }

    @Override
    public void trackTimedEventEnd(String eventName)
    {
        ILog("trackTimedEventEnd(" + eventName + ")");

        FlurryAgent.endTimedEvent(eventName);
    }

    @Override
    public void trackTimedEventEnd(String eventName, HashMap<String, Object> params)
    {
        ILog("trackTimedEventEnd(" + eventName + "," + params + ")");

        // These parameters are sent when the timed event is closed.
        FlurryAgent.endTimedEvent(eventName, AnalyticsUtils.convertToStringMap(params));
    }

    @Override
    public void trackPurchase(String productID, String productName, double unitPrice, int quantity, String transactionID)
    {
        ILog("trackPurchase(" + productID + "," + productName + "," + unitPrice + "," + quantity + "," + transactionID + ")");

        try
        {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("productID", productID);
            params.put("productName", productName);
            // The unit price is sent as given, for example 0.5 becomes "0.5", and no total is
            // computed.
            params.put("unitPrice", Double.toString(unitPrice));
            params.put("quantity", Integer.toString(quantity));
            params.put("transactionID", transactionID);
            // Holds the uid from setCustomerUID.
            params.put("customer_uid", _userID);

            FlurryAgent.logEvent("purchase", params);
        }
        catch (Exception e)
        {
            ELog("trackPurchase failed", e);
        }
    }

    @Override
    public String getVersion()
    {
        return "Flurry6.2.0";
    }

    @Override
    public void setCustomerUID(String  receiveSDK, String  uid)
    {
        // The uid is kept in _userID so that trackPurchase can include it; receiveSDK is ignored.
        _userID = uid;
        FlurryAgent.setUserId(uid);
    }
}
