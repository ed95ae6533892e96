// Stand-in for Minecraft 1.19.2 (the host), written from this mod's calls; not the real class.
package net.minecraft.network.chat;

import com.google.gson.*;
import java.util.List;
import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.contents.LiteralContents;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.util.FormattedCharSequence;

public interface Component extends FormattedText {
    Style m_7383_();
    ComponentContents m_214077_();
    List<Component> m_7360_();

    /** Plain text: the contents, translations resolved, then every sibling in order. */
    @Override default String getString() {
        StringBuilder b = new StringBuilder(m_214077_().text());
        for (Component c : m_7360_()) b.append(c.getString());
        return b.toString();
    }
    default MutableComponent m_6879_() { return MutableComponent.m_237204_(m_214077_()); }
    default MutableComponent m_6881_() {
        MutableComponent c = m_6879_().m_6270_(m_7383_());
        for (Component s : m_7360_()) c.m_7220_(s.m_6881_());
        return c;
    }
    default FormattedCharSequence m_7532_() { return Language.m_128107_().m_5536_(this); }

    static MutableComponent m_237113_(String text) { return MutableComponent.m_237204_(new LiteralContents(text)); }
    static MutableComponent m_237119_() { return m_237113_(""); }
    static MutableComponent m_237115_(String key) { return MutableComponent.m_237204_(new TranslatableContents(key)); }
    static MutableComponent m_237110_(String key, Object... args) { return MutableComponent.m_237204_(new TranslatableContents(key, args)); }

    /** JSON in the chat-component form: text/translate+with, style keys, extra. */
    class Serializer {
        private Serializer() {}

        public static String m_130703_(Component c) { return toJsonTree(c).toString(); }
        public static MutableComponent m_130701_(String json) {
            return json == null ? null : fromJsonTree(JsonParser.parseString(json));
        }

        private static JsonElement toJsonTree(Component c) {
            JsonObject o = new JsonObject();
            if (c.m_214077_() instanceof TranslatableContents t) {
                o.addProperty("translate", t.m_237508_());
                if (t.m_237523_().length > 0) {
                    JsonArray with = new JsonArray();
                    for (Object a : t.m_237523_()) with.add(a instanceof Component ac ? toJsonTree(ac) : new JsonPrimitive(String.valueOf(a)));
                    o.add("with", with);
                }
            } else {
                o.addProperty("text", c.m_214077_().text());
            }
            Style s = c.m_7383_();
            if (s.color != null) o.addProperty("color", s.color.m_126666_());
            if (s.bold != null) o.addProperty("bold", s.bold);
            if (s.italic != null) o.addProperty("italic", s.italic);
            if (s.underlined != null) o.addProperty("underlined", s.underlined);
            if (s.strikethrough != null) o.addProperty("strikethrough", s.strikethrough);
            if (s.obfuscated != null) o.addProperty("obfuscated", s.obfuscated);
            if (s.clickEvent != null) {
                JsonObject e = new JsonObject();
                e.addProperty("action", s.clickEvent.m_130622_().m_130649_());
                e.addProperty("value", s.clickEvent.m_130623_());
                o.add("clickEvent", e);
            }
            Component hover = s.hoverEvent == null ? null : s.hoverEvent.m_130823_(HoverEvent.Action.f_130831_);
            if (hover != null) {
                JsonObject e = new JsonObject();
                e.addProperty("action", "show_text");
                e.add("contents", toJsonTree(hover));
                o.add("hoverEvent", e);
            }
            if (!c.m_7360_().isEmpty()) {
                JsonArray extra = new JsonArray();
                for (Component sib : c.m_7360_()) extra.add(toJsonTree(sib));
                o.add("extra", extra);
            }
            return o;
        }

        private static MutableComponent fromJsonTree(JsonElement e) {
            if (e.isJsonPrimitive()) return m_237113_(e.getAsString());
            if (e.isJsonArray()) {
                MutableComponent first = null;
                for (JsonElement x : e.getAsJsonArray()) {
                    if (first == null) first = fromJsonTree(x); else first.m_7220_(fromJsonTree(x));
                }
                // An empty JSON array gives an empty literal here, while vanilla throws a
                // JsonParseException.
                return first == null ? m_237119_() : first;
            }
            JsonObject o = e.getAsJsonObject();
            MutableComponent c;
            if (o.has("translate")) {
                Object[] args = new Object[0];
                if (o.has("with")) {
                    JsonArray with = o.getAsJsonArray("with");
                    args = new Object[with.size()];
                    for (int i = 0; i < args.length; i++)
                        args[i] = with.get(i).isJsonPrimitive() ? with.get(i).getAsString() : fromJsonTree(with.get(i));
                }
                c = m_237110_(o.get("translate").getAsString(), args);
            } else {
                // Objects without text or translate, including vanilla's score, selector, keybind
                // and nbt forms, become an empty literal here; vanilla parses those forms and
                // throws a JsonParseException for anything else.
                c = m_237113_(o.has("text") ? o.get("text").getAsString() : "");
            }
            Style s = Style.f_131099_;
            if (o.has("color")) s = s.m_131140_(ChatFormatting.m_126657_(o.get("color").getAsString()));
            // The insertion and font keys are not read here, unlike vanilla.
            s = new Style(s.color, bool(o, "bold"), bool(o, "italic"), bool(o, "underlined"), bool(o, "strikethrough"), bool(o, "obfuscated"), null, null);
            if (o.has("clickEvent")) {
                JsonObject ce = o.getAsJsonObject("clickEvent");
                ClickEvent.Action a = ClickEvent.Action.m_130645_(ce.get("action").getAsString());
                // Every known action is kept, including open_file, which vanilla drops when
                // parsing because it is not allowed from the server.
                if (a != null) s = s.m_131142_(new ClickEvent(a, ce.get("value").getAsString()));
            }
            if (o.has("hoverEvent")) {
                JsonObject he = o.getAsJsonObject("hoverEvent");
                JsonElement v = he.has("contents") ? he.get("contents") : he.get("value");
                // show_item and show_entity hovers are dropped here; vanilla parses them.
                if ("show_text".equals(he.get("action").getAsString()) && v != null)
                    s = s.m_131144_(new HoverEvent(HoverEvent.Action.f_130831_, fromJsonTree(v)));
            }
            c.m_6270_(s);
            if (o.has("extra")) for (JsonElement x : o.getAsJsonArray("extra")) c.m_7220_(fromJsonTree(x));
            return c;
        }

        private static Boolean bool(JsonObject o, String key) { return o.has(key) ? o.get(key).getAsBoolean() : null; }
    }
}
