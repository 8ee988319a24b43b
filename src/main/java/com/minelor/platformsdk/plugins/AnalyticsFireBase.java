/*
 * Sends analytics calls to Firebase Analytics through the instance that onCreate obtains, so every
 * other method needs onCreate to have run first. The user id and user properties are checked by
 * checkParam, which rejects null or empty values, before they are sent. Events with parameters
 * pass through convertStandardEvent, which fills a Bundle per event name. Purchases go out as the
 * e-commerce purchase event with the total value.
 */
package com.minelor.platformsdk.plugins;

import android.app.Activity;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.minelor.platformsdk.Analytics;

import java.util.HashMap;
import java.util.Map;

public class AnalyticsFireBase
        extends Analytics
{

    /**
     * Stays null until onCreate and is used by every logging method.
     */
    private FirebaseAnalytics mFirebaseAnalytics;

    public AnalyticsFireBase()
    {
    }

    @Override
    public void onCreate(Activity activity)
    {
        super.onCreate(activity);
        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity.getApplicationContext());
    }


    @Override
    public void setUserID(String userID)
    {
        // Null or empty ids are logged as a warning and never sent.
        if (!checkParam(userID))
        {
            WLog("logEvent( setUserID  The parameter is invalid )");
            return;
        }

        ILog("logEvent( setUserID " + userID + ")");

        mFirebaseAnalytics.setUserId(userID);
    }

    @Override
    public void setUserProperty(String name, String value)
    {
        if (!checkParam(name,  value))
        {
            WLog("logEvent( setUserProperty  The parameter is invalid )");
            return;
        }
        ILog("logEvent( setUserProperty " + name + "   " + value +" )");

        mFirebaseAnalytics.setUserProperty(name, value);
    }

    @Override
    public void setCustomerUID(String  receiveSDK, String  uid)
    {
        // The customer uid is stored as the user property "customer_openudid", and receiveSDK is
        // ignored. An empty or null uid is dropped by checkParam.
        setUserProperty("customer_openudid", uid);
    }

    /**
     * Returns false on the first null argument or empty string. Non-string arguments are only
     * null-checked, so an empty HashMap passes. For example ("level", "") gives false.
     */
    private boolean checkParam(Object... param)
    {
        for(Object elem : param)
        {
            // invalid param
            if(null == elem)
                return false;
            else if (elem instanceof String)
            {
                String str = (String)elem;
                if(str.isEmpty())
                    return false;
            }
        }

        return true;
    }

    @Override
    public void trackEvent(String eventName)
    {
        if (!checkParam(eventName))
        {
            ILog("logEvent( trackEvent  The parameter is invalid )");
            return;
        }

        ILog("logEvent( trackEvent " + eventName +" )");

        // Passing null for both map and bundle is harmless, because every branch that writes to
        // the bundle first checks that inParam is not null. The returned name is not used here.
        convertStandardEvent(eventName, null, null);

        mFirebaseAnalytics.logEvent(eventName, null);
    }

    @Override
    public void trackEvent(String eventName, HashMap<String, Object> params)
    {
        if (!checkParam(eventName,  params))
        {
            ILog("logEvent( trackEvent  The parameter is invalid )");
            return;
        }

        ILog("logEvent( trackEvent " + eventName +" " + params + " )");

        final Bundle paramBundle = new Bundle();
        // The returned name is always eventName itself; only the bundle's contents depend on the
        // event.
        String standardevent = convertStandardEvent(eventName, params, paramBundle);

        mFirebaseAnalytics.logEvent(standardevent, paramBundle);
    }

    @Override
    public void trackPurchase(String productID, String productName, double unitPrice, int quantity, String transactionID)
    {
        ILog("trackPurchase(" + productID + "," + productName + "," + unitPrice + "," + quantity + "," + transactionID + ")");

        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.TRANSACTION_ID, transactionID);
        // The product name goes in the destination field, and productID is not sent.
        params.putString(FirebaseAnalytics.Param.DESTINATION, productName);
        // The value is the line total, for example 3 items at 2.0 gives 6.0.
        params.putDouble(FirebaseAnalytics.Param.VALUE, quantity * unitPrice);
        params.putString(FirebaseAnalytics.Param.CURRENCY, getCurrency());

        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.ECOMMERCE_PURCHASE, params);
    }

    private String getHMStrValue(HashMap<String, Object> hm, String key)
    {
        String strResult= "";
        // An absent key and a null value both give "".
        Object value = hm.get(key);
        if (value != null)
        {
            strResult = value.toString();
        }
        return strResult;
    }

    private String convertStandardEvent(String eventName, HashMap<String, Object> inParam, Bundle outParams)
    {
        String standardEvent = eventName;
        // achieved_level sends only event_attribute, as the achievement id. enter_game and
        // tutorial_completion send an empty bundle, and any other event copies every entry as a
        // string.
        if (eventName .equals("tgts_track_achieved_level"))
        {
            if (inParam != null)
            {
                outParams.putString(FirebaseAnalytics.Param.ACHIEVEMENT_ID, getHMStrValue(inParam, "event_attribute"));
            }
        }
        else if (eventName .equals("tgts_track_enter_game") || eventName .equals("tgts_track_tutorial_completion"))
        {
            // these events are sent without parameters
        }
        else if (inParam != null)
        {
            for (Map.Entry<String, Object> entry : inParam.entrySet())
            {
                outParams.putString(entry.getKey(), entry.getValue().toString());
            }
        }
        return standardEvent;
    }

}
