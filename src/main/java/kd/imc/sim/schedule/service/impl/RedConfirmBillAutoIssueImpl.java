/*
 * Handles scheduled tasks of type "0": it finds uploaded red confirmation bills that have no
 * invoice number and queues each one for issuing through the message queue. handleTask builds the
 * organization list and a set of filters shared by all organizations. For each organization it
 * loads the matching bills, drops those that already have an invoice number and keeps those whose
 * buyer or seller tax number matches that organization's sale tax number. It then submits one
 * issue request per kept bill. A failure inside one organization is logged and the loop moves on
 * to the next.
 */
package kd.imc.sim.schedule.service.impl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.imc.bdm.common.helper.ImcBaseDataHelper;
import kd.imc.bdm.common.model.SaleInfo;
import kd.imc.bdm.common.util.TaxUtils;
import kd.imc.sim.common.dto.RedConfirmBillHandleRequest;
import kd.imc.sim.common.helper.issueinvoice.IssueInvoiceMqHelper;
import kd.imc.sim.common.model.invoice.InvoiceSpecialType;
import kd.imc.sim.schedule.service.AbstractRedConfirmBillHandle;

public class RedConfirmBillAutoIssueImpl extends AbstractRedConfirmBillHandle {

    private static Log LOGGER = LogFactory.getLog(RedConfirmBillAutoIssueImpl.class);

    @Override
    public boolean supportTask(DynamicObject autoTaskObj) {
        // Only tasks whose type is "0" are routed to this handler.
        return "0".equals(autoTaskObj.getString("type"));
    }

    @Override
    public void handleTask(DynamicObject autoTaskObj) {
        String taskNumber = autoTaskObj.getString("number");
        List<Long> orgPks = getUsedOrgs(autoTaskObj);
        HashSet<Long> orgSet = getLongs(orgPks);

        // orgPks is replaced here, so only organizations returned by filterAllEleOrgs are
        // processed.
        orgPks = filterAllEleOrgs(orgSet, autoTaskObj);

        // The source field is comma-separated, and blank entries are dropped, e.g. "a,,b" becomes
        // {a, b}.
        Set<String> sourceSet = Arrays.stream(autoTaskObj.getString("source").split(","))
                .filter(StringUtils::isNotBlank).collect(Collectors.toSet());
        QFilter sourceFilter = new QFilter("source", "in", sourceSet);
        QFilter uploadFilter = new QFilter("uploadstatus", "=", "1");
        QFilter issueStatusFilter = new QFilter("issuestatus", "in", new String[]{"2", "3"});
        QFilter confirmStatusFilter = new QFilter("confirmstatus", "in", new String[]{"01", "04"});
        QFilter statusFilter = new QFilter("status", "in", new String[]{"C", "D"});
        String timePeriod = autoTaskObj.getString("timeperiod");
        // The upload-date lower bound is derived from the task's timeperiod by getStartTime.
        Date timeStart = getStartTime(timePeriod);
        QFilter uploadTimeFilter = new QFilter("uploaddate", ">=", timeStart);
        // Sale info is loaded once for all organizations and looked up per organization below.
        Map<Long, SaleInfo> saleInfoMap = TaxUtils.getOrgPkSaleInfoMap(orgPks);
        for (Long orgPk : orgPks) {

            // Errors are caught per organization, so one organization's failure never stops the
            // rest of the task.
            try {
                QFilter orgFilter = ImcBaseDataHelper.getRedConfirmFilter(orgPk);
                QFilter[] filters = new QFilter[]{orgFilter, uploadTimeFilter, issueStatusFilter, sourceFilter,
                        confirmStatusFilter, uploadFilter, statusFilter};
                String fields = "id,invoiceno,specialtype,buyertaxno,salertaxno,number";
                DynamicObject[] confirms = BusinessDataServiceHelper.load("sim_red_confirm_bill", fields, filters);
                //保证幂等性-已开具过的不开具
                confirms = Arrays.stream(confirms).filter(o -> StringUtils.isBlank(o.getString("invoiceno"))).toArray(DynamicObject[]::new);
                ArrayList<Object> needIssueRedConfirmPks = filterOrgAsIssueOrg(orgPk, confirms, saleInfoMap);
                // The log lists every unissued bill loaded for the organization, including bills
                // that the tax-number match then drops, with a trailing comma.
                if (confirms.length > 0) {
                    StringBuilder builder = new StringBuilder(String.format("taskNumber:%s,autoIssueRedConfirmBillNos:", taskNumber));
                    for (DynamicObject confirm : confirms) {
                        builder.append(confirm.getString("number")).append(',');
                    }
                    LOGGER.info(builder.toString());
                }
                for (Object pk : needIssueRedConfirmPks) {
                    // Each bill gets its own "issue" request.
                    RedConfirmBillHandleRequest request = new RedConfirmBillHandleRequest("issue", new Object[]{pk}, null, null);
                    IssueInvoiceMqHelper.submitRedConfirm2MQ(request);
                }
            } catch (Exception e) {
                LOGGER.error(String.format("taskNumber:%s,autoIssueOrgError,orgPk:%s,msg:%s", taskNumber, orgPk, e.getMessage()), e);
            }
        }
    }


    /**
     * Returns the primary keys of bills that the organization issues itself. For purchase-type
     * bills the buyer tax number must equal the organization's sale tax number; for all other
     * bills the seller tax number must.
     */
    private ArrayList<Object> filterOrgAsIssueOrg(Long orgPk, DynamicObject[] confirms, Map<Long, SaleInfo> saleInfoMap) {
        SaleInfo saleInfo = saleInfoMap.get(orgPk);
        // An organization without sale info issues nothing for this run.
        if (saleInfo == null) {
            return new ArrayList<>();
        }
        ArrayList<Object> needIssueRedConfirmPks = new ArrayList<>();
        for (DynamicObject confirm : confirms) {
            String specialType = confirm.getString("specialtype");
            // Example: with sale tax number T, a purchase-type bill whose buyertaxno is T is kept,
            // while a non-purchase bill with buyertaxno T but a different salertaxno is skipped.
            if (InvoiceSpecialType.isPurchaseType(specialType) && confirm.getString("buyertaxno").equals(saleInfo.getSaleTaxNo())) {
                needIssueRedConfirmPks.add(confirm.getPkValue());
            } else if (!InvoiceSpecialType.isPurchaseType(specialType) && confirm.getString("salertaxno").equals(saleInfo.getSaleTaxNo())) {
                needIssueRedConfirmPks.add(confirm.getPkValue());
            }
        }
        return needIssueRedConfirmPks;
    }
}
