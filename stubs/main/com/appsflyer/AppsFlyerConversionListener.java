/*
 * Stand-in for the AppsFlyer SDK (not served): the listener that receives attribution results.
 */
package com.appsflyer;

import java.util.Map;

public interface AppsFlyerConversionListener {

    void onConversionDataSuccess(Map<String, Object> a_conversionData);

    void onConversionDataFail(String a_errorMessage);

    void onAppOpenAttribution(Map<String, String> a_attributionData);

    void onAttributionFailure(String a_errorMessage);
}
