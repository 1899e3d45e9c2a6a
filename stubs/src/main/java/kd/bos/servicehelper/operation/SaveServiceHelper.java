// Stand-in for the platform's save service, writing to the host's in-memory store.
package kd.bos.servicehelper.operation;

import host.DataStore;
import kd.bos.dataentity.entity.DynamicObject;

public class SaveServiceHelper {

    public static void save(DynamicObject[] dataEntities) {
        for (DynamicObject dataEntity : dataEntities) {
            DataStore.save(dataEntity);
        }
    }
}
