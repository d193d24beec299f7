/*
 * Sends one upload from a background thread, but only when a connected network is reported. It
 * reads the oemid and softid attributes from the setting elements of a fixed XML resource. When
 * the parser reaches the end of the resource, it posts one form field, whose URL and payload both
 * come from the native JNILIB methods. The constructor fixes the upload type, and run does all the
 * work. run returns quietly on any exception, on an empty id, and after the single post.
 */
package com.obmedor.Utility;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.obmedor.CpuMasterFree.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.xmlpull.v1.XmlPullParser;

final class DataUploadThread extends Thread {
    private final Context context;
    private final int settingsXmlId;
    /**
     * uploadType goes to JNILIB.getData unchanged; JNILIB.reportDailyStart passes 0 for the
     * first-ever start and 1 for a later day's start.
     */
    private final int uploadType;

    DataUploadThread(Context appContext, int uploadType) {
        this.context = appContext;
        // The settings resource is always the same, so the caller picks only the upload type and
        // the context used to look up resources and services.
        this.settingsXmlId = R.xml.default_settings;
        this.uploadType = uploadType;
    }

    @Override
    public final void run() {
        // Only a reported missing or disconnected network stops the upload; if the connectivity
        // lookup itself throws, the exception is ignored and the upload still goes ahead.
        try {
            NetworkInfo networkInfo = ((ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            if (networkInfo == null || !networkInfo.isConnected()) {
                return;
            }
        } catch (Exception e) {
        }
        try {
            // Both ids start empty, so a resource that lacks either attribute ends in the early
            // return at END_DOCUMENT and nothing is sent.
            String oemId = "";
            String softId = "";
            XmlResourceParser xmlParser = this.context.getResources().getXml(this.settingsXmlId);
            while (true) {
                // Events other than a start tag or the end of the document, such as text and end
                // tags, match neither branch, and the loop simply reads the next event.
                int eventType = xmlParser.next();
                // Attributes of every <setting> element are read, so a later element or attribute
                // overwrites an earlier value.
                if (eventType == XmlPullParser.START_TAG) {
                    // Read oemid and softid from the <setting> element
                    if (xmlParser.getName().equals("setting")) {
                        int size = xmlParser.getAttributeCount();
                        int i = 0;
                        while (i < size) {
                            String name = xmlParser.getAttributeName(i);
                            String value = xmlParser.getAttributeValue(i);
                            if (!name.equals("oemid")) {
                                if (name.equals("softid")) {
                                    softId = value;
                                }
                            } else {
                                oemId = value;
                            }
                            i++;
                        }
                    } else {
                        continue;
                    }
                } else if (eventType == XmlPullParser.END_DOCUMENT) {
                    xmlParser.close();
                    // The post happens only after the whole resource has been read.
                    if (oemId.length() <= 0 || softId.length() <= 0) {
                        return;
                    }
                    // If the package lookup fails, version 0 is passed to the payload builder
                    // instead.
                    int versionCode = 0;
                    try {
                        versionCode = this.context.getPackageManager().getPackageInfo(this.context.getPackageName(), 0).versionCode;
                    } catch (Exception e) {
                    }
                    HttpClient httpClient = new DefaultHttpClient();
                    HttpPost httpPost = new HttpPost(JNILIB.getURI());
                    // The payload is built entirely in native code from the context, both ids, the
                    // version and the upload type, and it is posted as the only form field, named
                    // data.
                    String data = JNILIB.getData(this.context, oemId, softId, versionCode, this.uploadType);
                    List<NameValuePair> nameValuePairs = new ArrayList<>();
                    nameValuePairs.add(new BasicNameValuePair("data", data));
                    httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                    // The response is not read, and any failure is swallowed by the outer catch.
                    // Shutting the client down releases its connection either way.
                    try {
                        httpClient.execute(httpPost);
                    } finally {
                        httpClient.getConnectionManager().shutdown();
                    }
                    // Returning here ends the thread after a single post, so the loop never reads
                    // past END_DOCUMENT.
                    return;
                }
            }
        } catch (Exception e) {
        }
    }
}
