/*
 * Loads an XML settings document from the app's assets once and answers lookups for three named
 * sections, each returned as a name-to-text map. load must succeed before the getters return
 * anything; until then, or after a failed parse, every getter returns an empty map. The singleton
 * keeps the parsed Document and shares it with all later reads.
 */
package com.briroTo.common;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class AppConfig {

    private static AppConfig m_oInstance;
    private static final Object mLock = new Object();

    /**
     * Null means not loaded; a successful parse sets it once and later calls reuse it.
     */
    private Document mXmlDoc = null;

    private static final String APP_CONFIG_FILE_NAME = "appconfig";

    private static final String NODE_FIREBASE_SETTINGS = "Firebase";
    private static final String NODE_URBAN_AIRSHIP_SETTINGS = "Urban_Airship";
    private static final String NODE_APPSFLYER_SETTINGS = "Appsflyer";

    public static AppConfig getInstance() {
        synchronized (mLock) {
            if (null == m_oInstance)
                m_oInstance = new AppConfig();
            return m_oInstance;
        }
    }

    private AppConfig() {
    }

    /**
     * Returns true at once when already loaded. Any exception is printed and swallowed, including
     * the one from parsing a null InputSource when no asset is found, so the result is false and a
     * later call can try again.
     */
    public boolean load(Context context) {
        if (isLoaded())
            return true;

        try {
            InputSource xmlInputSource = Utils.loadXMLFromAsset(context, APP_CONFIG_FILE_NAME);
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            DocumentBuilder db = dbf.newDocumentBuilder();
            mXmlDoc = db.parse(xmlInputSource);
            mXmlDoc.getDocumentElement().normalize();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isLoaded();
    }

    private boolean isLoaded() {
        return (mXmlDoc != null);
    }

    /**
     * Only the first element with the given tag is read, and only its direct element children
     * count, so text and comment nodes between them are skipped. For
     * <Appsflyer><devKey>abc</devKey></Appsflyer> the map is {devKey=abc}. A repeated child name
     * keeps the last value because put overwrites.
     */
    private Map<String, String> readSettingsFromNode(String xmlNode) {
        Map<String, String> settingsMap = new HashMap<>();

        if (!isLoaded())
            return settingsMap;

        final NodeList nodeList = mXmlDoc.getElementsByTagName(xmlNode);
        if (0 == nodeList.getLength())
            return settingsMap;

        final Element element = (Element) nodeList.item(0);
        final NodeList settings = element.getChildNodes();

        for (int i = 0; i < settings.getLength(); ++i) {
            final Node setting = settings.item(i);
            if (setting.getNodeType() == Node.ELEMENT_NODE) {
                final String settingName = setting.getNodeName();
                final String settingValue = setting.getTextContent();

                settingsMap.put(settingName, settingValue);
            }
        }

        return settingsMap;
    }


    public Map<String, String> getFirebaseSettings() { return readSettingsFromNode(NODE_FIREBASE_SETTINGS); }

    public Map<String, String> getUAirshipSettings() {
        return readSettingsFromNode(NODE_URBAN_AIRSHIP_SETTINGS);
    }

    public Map<String, String> getAppsFlyerSettings() {
        return readSettingsFromNode(NODE_APPSFLYER_SETTINGS);
    }
}
