// Stand-in for the platform's query service, reading the host's in-memory store.
package kd.bos.servicehelper;

import host.DataStore;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;

public class QueryServiceHelper {

    public static DynamicObjectCollection query(String entityName, String selectFields, QFilter[] filters) {
        DynamicObjectCollection rows = new DynamicObjectCollection();
        rows.addAll(DataStore.select(entityName, selectFields, filters));
        return rows;
    }
}
