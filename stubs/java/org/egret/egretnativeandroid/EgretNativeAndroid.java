/*
 * Stand-in for the Egret native engine (egret-native-android). A plain view host: it keeps the game
 * url, builds the root FrameLayout, keeps the external interfaces the app registers, records what
 * native sends to JS, and lets a run play the page through callFromPage.
 */
package org.egret.egretnativeandroid;

import android.content.Context;
import android.widget.FrameLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class EgretNativeAndroid {

    /** The engine a run talks to: the last one created. */
    public static EgretNativeAndroid current;

    public final Config config = new Config();
    /** What native sent to JS, as "name:message". */
    public final List<String> sentToJs = new CopyOnWriteArrayList<>();
    public String url;
    public boolean paused;

    private final Context context;
    private final Map<String, ExternalInterface> interfaces = new HashMap<>();
    private FrameLayout rootFrameLayout;

    public EgretNativeAndroid(Context context) {
        this.context = context;
        current = this;
    }

    /**
     * Always true here, unlike the engine, which checks the device's OpenGL ES version.
     */
    public boolean checkGlEsVersion() {
        return true;
    }

    public boolean initialize(String url) {
        this.url = url;
        rootFrameLayout = new FrameLayout(context);
        return true;
    }

    public FrameLayout getRootFrameLayout() {
        return rootFrameLayout;
    }

    public void setExternalInterface(String name, ExternalInterface externalInterface) {
        interfaces.put(name, externalInterface);
    }

    /**
     * Only recorded here; the engine passes the message on to the page's JS.
     */
    public void callExternalInterface(String name, String message) {
        sentToJs.add(name + ":" + message);
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    /** Plays the page: calls the interface registered under name, as the game's JS would. */
    public void callFromPage(String name, String message) {
        interfaces.get(name).callback(message);
    }

    public interface ExternalInterface {
        void callback(String message);
    }

    public static class Config {
        public boolean showFPS;
        public int fpsLogTime;
        public boolean disableNativeRender;
        public boolean clearCache;
        public long loadingTimeout;
        public boolean immersiveMode;
        public boolean useCutout;
    }
}
