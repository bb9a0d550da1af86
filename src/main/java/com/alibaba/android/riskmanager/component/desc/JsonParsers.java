/*
 * Maps component type names to parser classes and lazily creates one cached parser per type, which
 * turns a JSON object or a Parcel into the matching ComponentDesc subclass. getJsonParserInstance
 * normalises the type, looks up the class in sParserClazz, builds it reflectively once and keeps
 * it in sParserInstances. Each parser's parse first lets the subclass build its specific instance
 * through executeParser, then fills the fields shared by every component. The same parser also
 * copies an existing component through buildInstance and restores one from a Parcel.
 */
package com.alibaba.android.riskmanager.component.desc;

import android.os.Parcel;

import com.pnf.dex2jar5;

import java.lang.reflect.Constructor;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class JsonParsers {
    /**
     * Registry from upper-case type name to parser class, filled once in the static block and only
     * read afterwards.
     */
    private static Map<String, Class<? extends AbsJSonParser<? extends ComponentDesc>>> sParserClazz;
    /**
     * Cache of constructed parsers keyed by the same normalised type name; an entry is added on
     * the first successful lookup of a type.
     */
    private static Map<String, Object> sParserInstances;

    public abstract static class AbsJSonParser<T extends ComponentDesc> {
        /**
         * Reads the body through the subclass and then stamps the given type on it, as the
         * CREATORs do after construction; holding this parser's lock serialises callers sharing
         * the cached parser instance.
         */
        public final T parseComponentFromParcel(String str, Parcel parcel) {
            T readComponentFromParcel;
            dex2jar5.b(dex2jar5.a() ? 1 : 0);
            synchronized (this) {
                readComponentFromParcel = readComponentFromParcel(parcel);
                if (readComponentFromParcel != null) {
                    readComponentFromParcel.type = str;
                }
            }
            return readComponentFromParcel;
        }

        protected abstract T readComponentFromParcel(Parcel parcel);

        /**
         * Returns a copy of base with its value cleared; when buildInstance returns null, for
         * example because base is not this parser's type, a plain ComponentDesc copy is made
         * instead, so the result is never null.
         */
        public final ComponentDesc newComponentInstance(ComponentDesc base) {
            dex2jar5.b(dex2jar5.a() ? 1 : 0);
            T instance = buildInstance(base);
            ComponentDesc newComp;
            if (instance == null) {
                newComp = new ComponentDesc(base);
                newComp.setValue(null);
                return newComp;
            }
            instance.setValue(null);
            return instance;
        }

        protected abstract T buildInstance(ComponentDesc componentDesc);

        /**
         * executeParser creates the typed instance and reads its own keys; the shared keys are
         * applied afterwards, so they overwrite any common field the subclass set. An absent key
         * yields null for strings and false for booleans, and these are still passed to the
         * setters.
         */
        public T parse(JSONObject obj) throws JSONException {
            dex2jar5.b(dex2jar5.a() ? 1 : 0);
            T comp = executeParser(obj);
            if (comp == null) {
                return null;
            }
            comp.setType(getString("type", obj));
            comp.setSubType(getString("subType", obj));
            comp.setTitle(getString("title", obj));
            comp.setValue(getString("value", obj));
            comp.setRequired(getBoolean("required", obj));
            comp.setReadOnly(getBoolean("readOnly", obj));
            comp.setBusinessId(getString("businessId", obj));
            comp.setKey(getString("key", obj));
            comp.setCheckValue(getBoolean("checkValue", obj));
            comp.setId(getString("id", obj));
            comp.setJsDisplayStr(getString("jsDisplayStr", obj));
            comp.setJsEditableStr(getString("jsEditableStr", obj));
            return comp;
        }

        /**
         * Each getX helper returns a default (null, 0 or false) when the name, the parent or the
         * key is missing; a key that is present but cannot be converted makes the org.json getter
         * throw JSONException.
         */
        protected static String getString(String name, JSONObject parent) throws JSONException {
            if (name != null && parent != null && parent.has(name)) {
                return parent.getString(name);
            }
            return null;
        }

        protected static int getInt(String name, JSONObject parent) throws JSONException {
            if (name != null && parent != null && parent.has(name)) {
                return parent.getInt(name);
            }
            return 0;
        }

        protected static boolean getBoolean(String name, JSONObject parent) throws JSONException {
            if (name != null && parent != null && parent.has(name)) {
                return parent.getBoolean(name);
            }
            return false;
        }

        protected static long getLong(String name, JSONObject parent) throws JSONException {
            if (name != null && parent != null && parent.has(name)) {
                return parent.getLong(name);
            }
            return 0;
        }

        protected static JSONArray getJSONArray(String name, JSONObject parent) throws JSONException {
            if (name != null && parent != null && parent.has(name)) {
                return parent.getJSONArray(name);
            }
            return null;
        }

        protected static JSONObject getJSONObject(String name, JSONObject parent) throws JSONException {
            if (name != null && parent != null && parent.has(name)) {
                return parent.getJSONObject(name);
            }
            return null;
        }

        protected abstract T executeParser(JSONObject jSONObject) throws JSONException;
    }

    static {
        // Keys are stored upper-case to match the trimmed, upper-cased lookup in
        // getJsonParserInstance.
        sParserClazz = new ConcurrentHashMap<>();
        sParserClazz.put("ADD".toUpperCase(), AddDesc.JSonParser.class);
        sParserClazz.put("ASSOCIATOR".toUpperCase(), AssociatorDesc.JSonParser.class);
        sParserClazz.put("CHECKBOX".toUpperCase(), CheckboxDesc.JSonParser.class);
        sParserClazz.put("GROUP".toUpperCase(), GroupDesc.JSonParser.class);
        sParserClazz.put("INPUT".toUpperCase(), InputDesc.JSonParser.class);
        sParserClazz.put("MEDIASET".toUpperCase(), MediasetDesc.JSonParser.class);
        // The COMBO type is served by the MultiInputDesc parser.
        sParserClazz.put("COMBO".toUpperCase(), MultiInputDesc.JSonParser.class);
        sParserClazz.put("SELECT".toUpperCase(), SelectDesc.JSonParser.class);
        sParserClazz.put("SUBTEMP".toUpperCase(), SubTemplateDesc.JSonParser.class);
        sParserClazz.put("SWITCH".toUpperCase(), SwitchDesc.JSonParser.class);
        sParserClazz.put("TEXTAREA".toUpperCase(), TextAreaDesc.JSonParser.class);
        sParserClazz.put("LABEL".toUpperCase(), LabelDesc.JSonParser.class);
        sParserClazz.put("MEDIAITEM".toUpperCase(), MediaItemDesc.JSonParser.class);
        sParserClazz.put("FILEITEM".toUpperCase(), FileItemDesc.JSonParser.class);
        sParserClazz.put("FILESUPLOAD".toUpperCase(), FilesUploadDesc.JSonParser.class);
        sParserClazz.put("DIALOG".toUpperCase(), DialogEleDesc.JSonParser.class);
        sParserClazz.put("MEDIAADD".toUpperCase(), MediaAddDesc.JSonParser.class);
        sParserClazz.put("MEDIAADDITEM".toUpperCase(), MediaAddItemDesc.JSonParser.class);
        sParserInstances = new ConcurrentHashMap<>();
    }

    /**
     * Example: " label " is trimmed and upper-cased to "LABEL", which maps to
     * LabelDesc.JSonParser; the first call constructs and caches it, later calls return the cached
     * object. A null or unregistered type yields null.
     */
    public static AbsJSonParser<? extends ComponentDesc> getJsonParserInstance(String type) {
        if (type == null) {
            return null;
        }
        String upperCaseType = type.trim().toUpperCase();
        Map<String, Object> holder = sParserInstances;
        Class<? extends AbsJSonParser<? extends ComponentDesc>> parserClazz = sParserClazz.get(upperCaseType);
        if (parserClazz == null) {
            return null;
        }
        Object instance = holder.get(upperCaseType);
        if (instance == null) {
            try {
                // Parser constructors are package-private, so the no-argument constructor is
                // fetched and made accessible before it is invoked.
                Constructor<? extends AbsJSonParser<? extends ComponentDesc>> cons = parserClazz.getDeclaredConstructor(new Class[0]);
                cons.setAccessible(true);
                instance = cons.newInstance(new Object[0]);
                holder.put(upperCaseType, instance);
            } catch (Exception e) {
                // Nothing is cached on failure, so the next call for this type tries the
                // construction again.
                return null;
            }
        }
        if (instance == null) {
            return null;
        }
        return parserClazz.cast(instance);
    }
}
