// Stand-in for Minecraft 1.19.2 (the host), written from this mod's calls; not the real class.
package net.minecraft.locale;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** English only: every /assets/<namespace>/lang/en_us.json on the classpath, merged. */
public class Language {
    private static final Logger LOGGER = LoggerFactory.getLogger(Language.class);
    private static volatile Language instance;
    private final Map<String, String> storage;

    public Language(Map<String, String> storage) { this.storage = storage; }

    public static Language m_128107_() {
        Language l = instance;
        if (l == null) {
            synchronized (Language.class) {
                if (instance == null) instance = new Language(loadClasspath());
                l = instance;
            }
        }
        return l;
    }

    /** The entry, or the key itself when missing; vanilla keys fall back to their last word, title-cased. */
    public String m_6834_(String key) {
        String v = storage.get(key);
        if (v != null) return v;
        // Only this stub makes up names for missing keys: block.minecraft.oak_planks with no entry
        // gives Oak Planks, and gui.done gives Done, while the game returns the key itself.
        if (key.contains(".minecraft.") || key.startsWith("gui.")) return titleCase(key.substring(key.lastIndexOf('.') + 1));
        return key;
    }
    /**
     * The text is flattened to its plain string in the empty style, so any styles in it are lost,
     * whereas the game keeps each part's style in the sequence.
     */
    public FormattedCharSequence m_5536_(FormattedText text) { return FormattedCharSequence.m_13714_(text.getString(), Style.f_131099_); }

    private static String titleCase(String id) {
        StringBuilder b = new StringBuilder();
        for (String w : id.split("_")) if (!w.isEmpty()) b.append(b.length() > 0 ? " " : "").append(Character.toUpperCase(w.charAt(0))).append(w.substring(1));
        return b.toString();
    }

    private static Map<String, String> loadClasspath() {
        Map<String, String> map = new HashMap<>();
        ClassLoader cl = Thread.currentThread().getContextClassLoader() != null ? Thread.currentThread().getContextClassLoader() : Language.class.getClassLoader();
        Set<String> seen = new HashSet<>();
        try {
            for (URL root : Collections.list(cl.getResources("assets"))) {
                if ("file".equals(root.getProtocol())) {
                    File[] namespaces = new File(root.toURI()).listFiles(File::isDirectory);
                    if (namespaces != null) for (File ns : namespaces) {
                        File f = new File(ns, "lang/en_us.json");
                        if (f.isFile() && seen.add(f.getPath())) read(f.toURI().toURL(), map);
                    }
                } else if ("jar".equals(root.getProtocol())) {
                    JarURLConnection conn = (JarURLConnection) root.openConnection();
                    JarFile jar = conn.getJarFile();
                    for (JarEntry e : Collections.list(jar.entries())) {
                        if (e.getName().matches("assets/[^/]+/lang/en_us\\.json") && seen.add(jar.getName() + "!" + e.getName()))
                            read(new URL("jar:" + conn.getJarFileURL() + "!/" + e.getName()), map);
                    }
                }
            }
        } catch (Exception e) {
            LOGGER.warn("Could not list the lang files", e);
        }
        return map;
    }

    private static void read(URL url, Map<String, String> map) {
        if (url == null) return;
        try (InputStream in = url.openStream()) {
            JsonObject o = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            for (Map.Entry<String, JsonElement> e : o.entrySet()) map.put(e.getKey(), e.getValue().getAsString());
        } catch (Exception e) {
            LOGGER.warn("Could not read {}", url, e);
        }
    }
}
