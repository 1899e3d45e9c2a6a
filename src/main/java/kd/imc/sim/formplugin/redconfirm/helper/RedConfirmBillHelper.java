// Downloads red confirmation bill heads through the Lq channel and saves downloaded heads into sim_red_confirm_bill.
package kd.imc.sim.formplugin.redconfirm.helper;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.imc.bdm.common.dto.allele.AllEleResponseListDTO;
import kd.imc.bdm.common.helper.AllEleServiceHelper;
import kd.imc.bdm.common.model.SaleInfo;
import kd.imc.bdm.common.util.ImcConfigUtil;
import kd.imc.sim.common.dto.allele.redconfirm.AllEleRedConfirmDownLoadRequestDTO;
import kd.imc.sim.common.dto.allele.redconfirm.AllEleRedConfirmDownLoadResponseDTO;

public class RedConfirmBillHelper {

    public static AllEleResponseListDTO<AllEleRedConfirmDownLoadResponseDTO> downloadRedConfirmHeadFromLqWithErrorCode(
            AllEleRedConfirmDownLoadRequestDTO request, SaleInfo saleInfo) {
        // This works like doPostList but takes the url from the lqpt group and sends the
        // organization's own tax number as the taxNo header. The whole response, errorCode
        // included, goes back to the caller.
        return AllEleServiceHelper.postList(ImcConfigUtil.getValue("lqpt", "url"), saleInfo.getSaleTaxNo(), request,
                AllEleRedConfirmDownLoadResponseDTO.class);
    }

    /**
     * Keeps one bill per number for the request's organization: a new number adds a bill, an existing bill gets the
     * downloaded head when the request asks for it. All are saved in one call.
     */
    public void download(AllEleRedConfirmDownLoadRequestDTO request, List<AllEleRedConfirmDownLoadResponseDTO> rows) {
        Map<String, DynamicObject> bills = new HashMap<>();
        // A single query fetches this organization's stored bills whose number appears among the
        // rows, so the loop below looks them up in memory.
        QFilter filter = new QFilter("org", "=", request.getOrgId()).and("number", "in",
                rows.stream().map(AllEleRedConfirmDownLoadResponseDTO::getNumber).collect(Collectors.toList()));
        for (DynamicObject bill : BusinessDataServiceHelper.load("sim_red_confirm_bill", "number", filter.toArray())) {
            // If two stored bills share a number, the one loaded later replaces the earlier one in
            // the map.
            bills.put(bill.getString("number"), bill);
        }
        // LinkedHashMap keeps the numbers in first-seen order and holds each bill only once, even
        // when rows repeat a number, so the save gets no duplicates.
        Map<String, DynamicObject> saves = new LinkedHashMap<>();
        for (AllEleRedConfirmDownLoadResponseDTO row : rows) {
            DynamicObject bill = bills.get(row.getNumber());
            if (bill == null) {
                bill = BusinessDataServiceHelper.newDynamicObject("sim_red_confirm_bill");
                bill.set("org", request.getOrgId());
                // Registering the new bill lets a later row with the same number find it. With
                // updateHead false that later row is skipped, so the first row's values stay.
                bills.put(row.getNumber(), bill);
            } else if (!request.isUpdateHead()) {
                // A stored bill is neither changed nor saved unless the request asks to refresh
                // heads.
                continue;
            }
            // For a stored bill this writes back the same number. For a new bill it sets the
            // number for the first time.
            bill.set("number", row.getNumber());
            bill.set("buyertaxno", row.getBuyerTaxNo());
            bill.set("buyername", row.getBuyerName());
            bill.set("salertaxno", row.getSalerTaxNo());
            bill.set("salername", row.getSalerName());
            bill.set("confirmstatus", row.getConfirmStatus());
            bill.set("specialtype", row.getSpecialType());
            saves.put(row.getNumber(), bill);
        }
        // All bills go out in one save call. With no rows, or with every row already stored and
        // updateHead false, the array passed is empty.
        SaveServiceHelper.save(saves.values().toArray(new DynamicObject[0]));
    }
}
