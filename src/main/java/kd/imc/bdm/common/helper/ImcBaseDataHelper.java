// Filters on the application's base data.
package kd.imc.bdm.common.helper;

import kd.bos.orm.query.QFilter;

public class ImcBaseDataHelper {

    public static QFilter getRedConfirmFilter(Long orgPk) {
        return new QFilter("org", "=", orgPk);
    }
}
