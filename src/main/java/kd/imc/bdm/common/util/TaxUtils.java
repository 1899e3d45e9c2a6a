// Tax information of organizations, read from bdm_enterprise.
package kd.imc.bdm.common.util;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.imc.bdm.common.model.SaleInfo;

public class TaxUtils {

    public static Map<Long, SaleInfo> getOrgPkSaleInfoMap(List<Long> orgPks) {
        Map<Long, SaleInfo> saleInfoMap = new HashMap<>();
        // One query covers all the organizations. An organization without an enterprise row is
        // absent from the map. When several rows share an org, the last one read replaces the
        // earlier ones.
        for (DynamicObject enterprise : QueryServiceHelper.query("bdm_enterprise", "org,taxno,name",
                new QFilter("org", "in", orgPks).toArray())) {
            // The map is keyed by the org column, so callers look up a SaleInfo by organization
            // primary key.
            saleInfoMap.put(enterprise.getLong("org"), new SaleInfo(enterprise.getString("taxno"), enterprise.getString("name")));
        }
        return saleInfoMap;
    }
}
