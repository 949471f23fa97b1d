/*
 * Turns a three-level XML document into config maps registered with ConfigStore. parseConfig walks
 * the events once, counting depth. Each second-level element starts a new map, and each
 * third-level element adds one name-value pair to it under an uppercased name. Closing the
 * second-level element stores the map under that element's uppercased name. The stream constructor
 * reads its input as UTF-8; the other takes a prepared parser.
 */
package app.util;

import android.util.Log;
import android.util.Xml;

import com.jalvirex.adf.tools.ConfigStore;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Config配置
 * 
 */
public class XmlConfigParser {

    /**
     * 待解析
     */
    private XmlPullParser parser = null;

    public XmlConfigParser(InputStream in) {
        parser = Xml.newPullParser();
        try {
            parser.setInput(in, "utf-8");
        } catch (XmlPullParserException e) {

            e.printStackTrace();
        }

    }

    /**
     * constructor
     * 
     * @param parser
     */
    public XmlConfigParser(XmlPullParser parser) {
        this.parser = parser;
    }

    /**
     * 解析Config配置
     */
    public void parseConfig() {
        try {
            // 解析开始
            parser.next();
            // 当前事件
            int event = parser.getEventType();
            // 缓存
            HashMap<String, String> tempMap = null;
            // 键
            String key = null;
            // 层级
            int level = 0;

            // Depth counts open tags: the root is level 1, sections level 2 and entries level 3.
            // Deeper tags and text are skipped.
            while (event != XmlPullParser.END_DOCUMENT) {
                switch (event) {
                // XML开始
                    case XmlPullParser.START_DOCUMENT: {
                        level = 0;
                        break;
                    }
                    // 元素开始
                    case XmlPullParser.START_TAG: {
                        level++;
                        if (level == 2) {
                            tempMap = new HashMap<String, String>();
                            key = parser.getName();
                        }
                        else if (level == 3) {
                            String name = parser.getAttributeValue(null, "name");
                            String value = parser.getAttributeValue(null, "value");

                            // Without a usable name attribute, the first two attributes are taken
                            // in order as name and value, so <item k="TIMEOUT" v="30"/> stores
                            // TIMEOUT=30.
                            if ((name == null || name.equals("")) && parser.getAttributeCount() >= 2) {
                                name = parser.getAttributeValue(0);
                                value = parser.getAttributeValue(1);
                            }

                            if (name != null) {
                                if (name.equals("")) {
                                    // An empty name skips the entry. This break only leaves the
                                    // switch, so parsing continues with the next event.
                                    break;
                                }

                                // 键转成大写
                                String nameUC = name.toUpperCase();

                                // A repeated name in one section overwrites the earlier value, and
                                // a missing value attribute stores null.
                                tempMap.put(nameUC, value);
                            }
                        }
                        break;
                    }
                    // 元素结束
                    case XmlPullParser.END_TAG: {
                        // This runs before level is decremented, so it fires at the end tag of a
                        // section.
                        if (level == 2) {
                            ConfigStore.addConfig(key.toUpperCase(), tempMap);
                            key = null;
                            tempMap = null;
                        }
                        level--;
                        break;
                    }
                }

                event = parser.next();
            }

        }
        catch (XmlPullParserException e) {
            // A parse or read error ends the walk. Sections already closed stay in ConfigStore,
            // while a half-read one is dropped.
            Log.d("APPCORE'LOGGER", "XmlPullParserException解析", e);
        }
        catch (IOException e) {
            Log.d("APPCORE'LOGGER", "IOException", e);
        }

    }

}
