/*
 * Maps plugin type numbers to class names and builds plugin objects by reflection. init reads
 * st_jh_plugin_config.xml through STJHSDK's context into supportedComponents. initComponent then
 * looks up a type, loads that class and calls its one-Activity constructor with STJHSDK's context.
 * init must run before initComponent, because with an empty map every type gives null.
 */
package com.mivovia.jhsdk;

import android.app.Activity;
import android.util.Log;

import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class PluginFactory {

    private static PluginFactory instance;

    /**
     * Maps a type to a fully qualified class name; if a type repeats in the XML, the last name
     * read wins.
     */
    private Map<Integer, String> supportedComponents;

    private PluginFactory(){
        supportedComponents = new HashMap<>();
    }

    public static PluginFactory getInstance(){
        if (instance == null){
            instance = new PluginFactory();
        }
        return instance;
    }

    /**
     * The activity argument is ignored; the XML is opened through
     * STJHSDK.getInstance().getContext() instead.
     */
    public void init(Activity activity){
        loadComponentInfo();
    }

    private boolean isSupportComponent(int type) {
        return supportedComponents.containsKey(type);
    }

    private String getComponentName(int type) {
        if (!supportedComponents.containsKey(type)) {
            return null;
        }
        return supportedComponents.get(type);
    }

    /**
     * Returns null instead of throwing when the type is unknown, the class is missing, it lacks an
     * Activity constructor, or construction fails. Callers must check for null and cast the
     * result, e.g. a type mapped to a class like STPay yields a new instance of it.
     */
    public Object initComponent(int type) {
        Class channelSDKClass;
        try {
            if (!isSupportComponent(type)) {
                Log.e("ST_FX_DEBUG_INFO", "The config of the STJHSDK is not support plugin type:" + type);
                return null;
            }
            String compontName = getComponentName(type);
            channelSDKClass = Class.forName(compontName);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            return null;
        }
        try {
            Constructor<?> constructor = channelSDKClass.getDeclaredConstructor(Activity.class);
            return constructor.newInstance(STJHSDK.getInstance().getContext());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private void loadComponentInfo(){
        List<PluginConfig> pluginList = new ArrayList<>();
        try (InputStream is = STJHSDK.getInstance().getContext().getAssets().open("st_jh_plugin_config.xml")) {
            DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
            Document doc = dBuilder.parse(is);
            NodeList nodeList = doc.getElementsByTagName("plugin");
            for (int i = 0; i < nodeList.getLength(); i++) {
                Node node = nodeList.item(i);
                if (node.getNodeType() == Node.ELEMENT_NODE) {
                    Element element = (Element) node;
                    Log.i("ST_FX_DEBUG_INFO",element.getAttribute("type"));
                    Log.i("ST_FX_DEBUG_INFO",element.getAttribute("name"));
                    // A non-numeric type throws here and stops loading, but types added before it
                    // stay in the map.
                    supportedComponents.put(Integer.parseInt(element.getAttribute("type")),element.getAttribute("name"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
