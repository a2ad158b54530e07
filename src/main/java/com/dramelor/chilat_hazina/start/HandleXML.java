/*
 * Downloads an XML file on a background thread and keeps the text of each element in a map. The
 * getters read that map and give an empty string for any element that never arrived. fetchXML
 * returns at once, so callers poll parsingComplete, which turns false only after the download has
 * ended, whether it worked or not. That volatile write comes after every map write, so a reader
 * that first sees false also sees all stored values.
 */
package com.dramelor.chilat_hazina.start;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

// Téléchargement et lecture du fichier XML de configuration de la pub
public class HandleXML {
    private String urlString;
    private Map<String, String> values = new HashMap<String, String>();
    public volatile boolean parsingComplete = true; // vrai tant que la tache n'est pas finie

    public HandleXML(String url) {
        this.urlString = url;
    }

    public String getPubShow() {
        return value("pub_show");
    }

    public String getLinkGooglePlay() {
        return value("link_google_play");
    }

    public String getLinkAbout() {
        return value("link_about");
    }

    public String getAdmobBan() {
        return value("admob_ban");
    }

    public String getAdmobInter() {
        return value("admob_inter");
    }

    public String getPubHtml() {
        return value("pub_html");
    }

    public String getPubHcha() {
        return value("pub_hcha");
    }

    public String getPubLink() {
        return value("pub_link");
    }

    public String getPubPackage() {
        return value("pub_package");
    }

    public String getPubShowNumber() {
        return value("pub_show_number");
    }

    private String value(String name) {
        String value = values.get(name);
        return value == null ? "" : value;
    }

    // Garder le texte de chaque élément
    private void parseXML(XmlPullParser parser) throws Exception {
        String name = null;
        int event = parser.getEventType();
        // Text is kept only between a start tag and its end tag: for <a>x</a> the map gets a → x.
        // Whitespace after an end tag is dropped because name is null again, and a later text
        // event for the same name overwrites the earlier one.
        while (event != XmlPullParser.END_DOCUMENT) {
            if (event == XmlPullParser.START_TAG) {
                name = parser.getName();
            } else if (event == XmlPullParser.TEXT && name != null) {
                values.put(name, parser.getText());
            } else if (event == XmlPullParser.END_TAG) {
                name = null;
            }
            event = parser.next();
        }
    }

    public void fetchXML() {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) new URL(urlString).openConnection();
                    // The connect step and each read wait at most 3000 ms.
                    conn.setConnectTimeout(3000);
                    conn.setReadTimeout(3000);
                    XmlPullParser parser = Xml.newPullParser();
                    parser.setInput(conn.getInputStream(), null);
                    parseXML(parser);
                } catch (Exception e) {
                    // Fichier absent ou illisible : valeurs vides
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                    // This is set in finally so that pollers stop waiting even after an error, and
                    // values parsed before a failure stay in the map.
                    parsingComplete = false;
                }
            }
        });
        thread.start();
    }
}
