// Settings of the enterprises that issue invoices, read from bdm_enterprise by tax number.
package kd.imc.bdm.common.helper;

import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

public class EnterpriseHelper {

    public static boolean isLqptChannel(String taxNo) {
        // This is true only when the channel field equals "lqpt". An unknown tax number yields
        // null, which compares as false.
        return "lqpt".equals(getEnterpriseValue(taxNo, "channel"));
    }

    static String getEnterpriseValue(String taxNo, String field) {
        DynamicObjectCollection enterprises = QueryServiceHelper.query("bdm_enterprise", field,
                new QFilter("taxno", "=", taxNo).toArray());
        // When several enterprises share the tax number, the first row returned wins. No match
        // yields null.
        return enterprises.isEmpty() ? null : enterprises.get(0).getString(field);
    }
}
