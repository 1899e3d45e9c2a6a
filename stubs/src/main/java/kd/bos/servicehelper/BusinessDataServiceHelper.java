// Stand-in for the platform's data loading service, reading the host's in-memory store.
package kd.bos.servicehelper;

import java.util.HashMap;
import java.util.List;

import host.DataStore;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;

public class BusinessDataServiceHelper {

    public static DynamicObject[] load(String entityName, String selectProperties, QFilter[] filters) {
        return DataStore.select(entityName, selectProperties, filters).toArray(new DynamicObject[0]);
    }

    public static DynamicObject loadSingle(Object pk, String entityName) {
        List<DynamicObject> rows = DataStore.select(entityName, null, new QFilter("id", "=", pk));
        return rows.isEmpty() ? null : rows.get(0);
    }

    public static DynamicObject newDynamicObject(String entityName) {
        return new DynamicObject(entityName, new HashMap<>());
    }
}
