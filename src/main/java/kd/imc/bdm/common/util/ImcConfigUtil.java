// Reads the application's settings from bdm_config.
package kd.imc.bdm.common.util;

import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

public class ImcConfigUtil {

    /**
     * Returns the value of the setting, or null when it is not set.
     */
    public static String getValue(String group, String key) {
        DynamicObjectCollection configs = QueryServiceHelper.query("bdm_config", "value",
                new QFilter("group", "=", group).and("key", "=", key).toArray());
        return configs.isEmpty() ? null : configs.get(0).getString("value");
    }
}
