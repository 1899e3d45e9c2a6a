// The account that an enterprise signs in to the all-electronic invoice service with.
package kd.imc.bdm.common.helper;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.exception.KDBizException;

public class AllEleAuthHelper {

    public static String getEleAccount(String taxNo, boolean checkAccount) {
        String account = EnterpriseHelper.getEnterpriseValue(taxNo, "eleaccount");
        if (checkAccount && StringUtils.isBlank(account)) {
            throw new KDBizException(String.format(ResManager.loadKDString("税号[%s]未配置数电账号","AllEleAuthHelper_0","imc-bdm-common"), taxNo));
        }
        return account;
    }
}
