// Stand-in for the platform's data entity: a map of field values that knows its entity name.
package kd.bos.dataentity.entity;

import java.util.LinkedHashMap;
import java.util.Map;

public class DynamicObject extends LinkedHashMap<String, Object> {

    private final DataEntityType dataEntityType;

    public DynamicObject(String entityName, Map<String, Object> values) {
        super(values);
        this.dataEntityType = new DataEntityType(entityName);
    }

    public DataEntityType getDataEntityType() {
        return dataEntityType;
    }

    public String getString(String key) {
        Object value = get(key);
        return value == null ? null : value.toString();
    }

    public long getLong(String key) {
        return ((Number) get(key)).longValue();
    }

    public void set(String key, Object value) {
        put(key, value);
    }

    public Object getPkValue() {
        return get("id");
    }

    public record DataEntityType(String getName) {
    }
}
