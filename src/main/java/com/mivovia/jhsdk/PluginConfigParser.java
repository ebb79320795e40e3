/*
 * Reads the asset st_jh_plugin_config.xml and turns every plugin element, found at any depth, into
 * a PluginConfig holding its name attribute and its type attribute parsed as an int. Any failure,
 * such as a missing asset, malformed XML or a non-numeric type, is caught and printed. The list
 * built up to that point is returned, so callers get an empty or partial list instead of an
 * exception.
 */
package com.mivovia.jhsdk;

import android.content.Context;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class PluginConfigParser {

    public static List<PluginConfig> parse(Context context){
        List<PluginConfig> pluginList = new ArrayList<>();
        try (InputStream is = context.getAssets().open("st_jh_plugin_config.xml")) {
            DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
            Document doc = dBuilder.parse(is);
            NodeList nodeList = doc.getElementsByTagName("plugin");
            for (int i = 0; i < nodeList.getLength(); i++) {
                Node node = nodeList.item(i);
                if (node.getNodeType() == Node.ELEMENT_NODE) {
                    Element element = (Element) node;
                    PluginConfig pluginConfig = new PluginConfig();
                    pluginConfig.name = element.getAttribute("name");
                    pluginConfig.type = Integer.parseInt(element.getAttribute("type"));
                    pluginList.add(pluginConfig);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pluginList;
    }
}
