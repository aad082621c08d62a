/*
 * Helpers for reading XML from the APK assets. loadXMLFromAsset first looks for an encoded variant
 * of the file and decodes it with DataDecoder; otherwise it falls back to the .xml file. It
 * returns the text as an InputSource, or null when neither file exists or nothing could be read.
 */
package com.briroTo.common;

import android.content.Context;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.xml.sax.InputSource;

class Utils {

    private static final String LOG_TAG = "[Utils]";

    private static final String CXM_EXT = "";
    private static final String XML_EXT = ".xml";

    /**
     * Matches the exact file name against the asset listing; an IOException while listing is
     * printed and reported as not found.
     */
    private static boolean assetFileExists(Context context, String fileName) {
        try {
            String[] files = context.getAssets().list(CXM_EXT);
            if (files != null && Arrays.asList(files).contains(fileName)) {
                return true;
            } else
                return false;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    static InputSource loadXMLFromAsset(Context context, String fileName) {
        // The encoded file (no extension) is preferred over the plain .xml file
        String realFileName = fileName + CXM_EXT;
        // This flag decides both which name is opened and whether the bytes are XOR-decoded below.
        boolean isCXMLEncoded = assetFileExists(context, realFileName);

        if (!isCXMLEncoded) {
            realFileName = fileName + XML_EXT;
            if (!assetFileExists(context, realFileName))
                return null;
        }

        try (InputStream stream = context.getAssets().open(realFileName)) {
            Logger.i(LOG_TAG, "XML data was loaded from " + realFileName);

            // The buffer is sized from available() and filled by a single read. Only bytesRead
            // bytes are decoded, and the method returns null when nothing is read.
            byte[] buffer = new byte[stream.available()];
            int bytesRead = stream.read(buffer);

            if (bytesRead > 0) {
                if (isCXMLEncoded)
                    DataDecoder.decodeByteArray(buffer, bytesRead);

                String xmlString = new String(buffer, StandardCharsets.UTF_8);
                Logger.i(LOG_TAG, "appConfigData length = [" + xmlString.length() + "]");

                return new InputSource(new StringReader(xmlString));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    private static void close(Closeable... closeables) {
        for (Closeable closeable : closeables) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
