// Stand-in for Firebase Realtime Database: one node of the JSON document. getValue(Class) maps the node
// onto the class with Gson; getValue() gives Firebase's plain values (Map, List, String, Boolean, whole
// numbers as Long, others as Double); a missing node has the value null.
package com.google.firebase.database;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataSnapshot {
    private static final Gson GSON = new Gson();

    /** The node, or null when there is none. */
    private final JsonElement node;

    DataSnapshot(JsonElement node) {
        this.node = node == null || node.isJsonNull() ? null : node;
    }

    public DataSnapshot child(String path) {
        JsonElement current = node;
        for (String name : path.split("/")) {
            if (name.isEmpty() || current == null) {
                continue;
            }
            if (current.isJsonObject()) {
                current = current.getAsJsonObject().get(name);
            } else if (current.isJsonArray() && name.matches("\\d+")
                    && Integer.parseInt(name) < current.getAsJsonArray().size()) {
                current = current.getAsJsonArray().get(Integer.parseInt(name));
            } else {
                current = null;
            }
        }
        return new DataSnapshot(current);
    }

    @androidx.annotation.Nullable // as in Firebase: a missing node's value is null (Kotlin sees Any?)
    public Object getValue() {
        return toPlain(node);
    }

    @androidx.annotation.Nullable
    public <T> T getValue(Class<T> valueType) {
        // Gson matches JSON keys to field names, so getters, setters and @PropertyName have no
        // effect, and a class without a no-argument constructor still maps, where Firebase's
        // mapper fails.
        return node == null ? null : GSON.fromJson(node, valueType);
    }

    private static Object toPlain(JsonElement element) {
        if (element == null || element.isJsonNull()) {
            return null;
        }
        // An object with keys "0", "1", … stays a Map here, while Firebase returns such nodes as a
        // List.
        if (element.isJsonObject()) {
            Map<String, Object> map = new HashMap<>();
            for (Map.Entry<String, JsonElement> entry : ((JsonObject) element).entrySet()) {
                map.put(entry.getKey(), toPlain(entry.getValue()));
            }
            return map;
        }
        if (element.isJsonArray()) {
            List<Object> list = new ArrayList<>();
            for (JsonElement item : (JsonArray) element) {
                list.add(toPlain(item));
            }
            return list;
        }
        JsonPrimitive primitive = element.getAsJsonPrimitive();
        if (primitive.isBoolean()) {
            return primitive.getAsBoolean();
        }
        if (primitive.isNumber()) {
            BigDecimal number = primitive.getAsBigDecimal();
            if (number.stripTrailingZeros().scale() <= 0) {
                try {
                    return number.longValueExact();
                } catch (ArithmeticException tooLarge) {
                    return number.doubleValue();
                }
            }
            return number.doubleValue();
        }
        return primitive.getAsString();
    }
}
