/*
 * Pulls red-confirmation bills from the all-electronic invoice service for scheduled tasks whose
 * type is "1" and saves them locally. handleTask narrows the task's organizations and submits one
 * job per organization to a shared thread pool. Each job copies the caller's request context, and
 * handleTask waits on a latch until every job ends. A job sends one query per counterpart tax
 * number, or a single query with no counterpart, and pages through the bill heads. Rows are handed
 * to RedConfirmBillHelper.download in batches of 500 or more. Errors are logged per organization
 * and per query, so one failure does not stop the rest.
 */
package kd.imc.sim.schedule.service.impl;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.util.CollectionUtils;
import kd.imc.bdm.common.constant.allele.AllEleInterfaceTypeEnum;
import kd.imc.bdm.common.dto.allele.AllEleResponseListDTO;
import kd.imc.bdm.common.helper.AllEleAuthHelper;
import kd.imc.bdm.common.helper.AllEleServiceHelper;
import kd.imc.bdm.common.helper.EnterpriseHelper;
import kd.imc.bdm.common.helper.ThreadPoolsHelper;
import kd.imc.bdm.common.model.SaleInfo;
import kd.imc.bdm.common.util.DateUtils;
import kd.imc.bdm.common.util.ImcConfigUtil;
import kd.imc.bdm.common.util.TaxUtils;
import kd.imc.sim.common.dto.allele.redconfirm.AllEleRedConfirmDownLoadRequestDTO;
import kd.imc.sim.common.dto.allele.redconfirm.AllEleRedConfirmDownLoadResponseDTO;
import kd.imc.sim.common.dto.allele.redconfirm.AllEleRedConfirmItemDownLoadRequestDTO;
import kd.imc.sim.formplugin.redconfirm.helper.RedConfirmBillHelper;
import kd.imc.sim.schedule.service.AbstractRedConfirmBillHandle;

public class RedConfirmBillUpdateImpl extends AbstractRedConfirmBillHandle {

    private static Log LOGGER = LogFactory.getLog(RedConfirmBillUpdateImpl.class);

    /**
     * 是否支持更新红冲单
     * @param autoTaskObj 任务单
     * @return 是否支持
     */
    @Override
    public boolean supportTask(DynamicObject autoTaskObj) {
        // Only tasks whose type field is exactly "1" are routed here; a null type yields false
        // rather than an exception.
        return "1".equals(autoTaskObj.getString("type"));
    }

    /**
     * 更新红冲单，定时任务过来的
     * @param autoTaskObj 任务单
     */
    @Override
    public void handleTask(DynamicObject autoTaskObj) {
        String taskNumber = autoTaskObj.getString("number");
        String timePeriod = autoTaskObj.getString("timeperiod");
        // The query window runs from this start time, derived from the task's time period, to the
        // moment the jobs are launched (now).
        Date timeStart = getStartTime(timePeriod);

        String taxNos=autoTaskObj.getString("taxnos");
        String[] taxNoArray = taxNos.split(",");
        // Blank entries are dropped, so "a,,b," becomes [a, b], and an empty taxnos field becomes
        // an empty array. An empty array later means one query with no counterpart filter.
        taxNoArray = Arrays.stream(taxNoArray).filter(StringUtils::isNotBlank).toArray(String[]::new);
        //取适用组织
        List<Long> orgPks = getUsedOrgs(autoTaskObj);
        LOGGER.info(String.format("taskNumber:%s,UpdateRedConfirmControlStrategyOrgs:%s",taskNumber, JSONObject.toJSONString(orgPks)));

        HashSet<Long> orgSet = getLongs(orgPks);
        // The organization list is rebuilt from a de-duplicated set, so no organization is
        // processed twice.
        orgPks = filterAllEleOrgs(orgSet,autoTaskObj);
        LOGGER.info(String.format("taskNumber:%s,UpdateRedConfirmOrgs:%s",taskNumber, JSONObject.toJSONString(orgPks)));

        Date now = new Date();
        Map<Long, SaleInfo> saleInfoMap=TaxUtils.getOrgPkSaleInfoMap(orgPks);
        // This effectively final copy is needed because taxNoArray is reassigned above and cannot
        // be captured by the anonymous Runnable.
        String[] finalTaxNoArray = taxNoArray;
        // The latch count must equal the number of submitted jobs. Each job counts down in its
        // finally block, so await returns even when a job throws. With zero organizations it
        // returns at once.
        CountDownLatch countDownLatch = new CountDownLatch(orgPks.size());
        // Captured on the scheduling thread because pool threads do not carry it. Each worker
        // installs a copy before calling services that depend on it.
        RequestContext requestContext = RequestContext.get();

        for (Long orgPk : orgPks) {
            ThreadPoolsHelper.redConfirmUpdateThreadPool.execute (new Runnable() {
                @Override
                public void run() {
                    RequestContext.copyAndSetThreadContext (requestContext);
                    try {
                        try {
                            updateOneOrgRedConfirm(autoTaskObj, timeStart, finalTaxNoArray, now, saleInfoMap, orgPk);
                        } catch (Exception e) {
                            LOGGER.error(String.format("taskNumber:%s,download_error_time:%s",taskNumber,1), e);
                        }
                    } finally {
                        countDownLatch.countDown();
                        // The pool thread is reused, so the copied context is cleared to keep it
                        // from leaking into the next job that runs on this thread.
                        RequestContext.clear();
                    }
                }
            });
        }
        try {
            // Blocks the scheduler until every organization finishes. An interruption is only
            // logged, and the method then returns while jobs may still be running.
            countDownLatch.await();
        } catch (Exception e) {
            LOGGER.error(String.format("taskNumber:%s,RedConfirmBillAutoDownloadImplError:%s", taskNumber,e.getMessage()), e);
        }
    }


    private void updateOneOrgRedConfirm(DynamicObject autoTaskObj, Date timeStart, String[] taxNoArray,
        Date now, Map<Long, SaleInfo> saleInfoMap, Long orgPk) {
        // Organizations without seller info in the map are skipped silently.
        SaleInfo saleInfo = saleInfoMap.get(orgPk);
        if (null == saleInfo) {
            return;
        }
        try {

            if (taxNoArray.length != 0) {
                for (String taxNo : taxNoArray) {
                    // Each counterpart's query is isolated, so one failure does not stop the others.
                    try {
                        AllEleRedConfirmDownLoadRequestDTO request = getAllEleRedConfirmDownLoadRequestDTO(autoTaskObj, timeStart, now, orgPk, saleInfo, taxNo);
                        downloadRedConfirmBill(request, saleInfo);
                    } catch (Exception e) {
                        LOGGER.error("RedConfirmBillUpdateImplError:" + e.getMessage(), e);
                    }
                }
            } else {
                // With no configured counterpart tax numbers, a single query covers all
                // counterparts.
                AllEleRedConfirmDownLoadRequestDTO request = getAllEleRedConfirmDownLoadRequestDTO(autoTaskObj, timeStart, now, orgPk, saleInfo, null);
                downloadRedConfirmBill(request, saleInfo);
            }

        } catch (Exception e) {
            LOGGER.error("RedConfirmBillUpdateImplError:" + e.getMessage(), e);
        }
    }

    private AllEleRedConfirmDownLoadRequestDTO getAllEleRedConfirmDownLoadRequestDTO(DynamicObject autoTaskObj, Date timeStart, Date now, Long orgPk, SaleInfo saleInfo, String otherSideTaxNo) {
        AllEleRedConfirmDownLoadRequestDTO request = new AllEleRedConfirmDownLoadRequestDTO();
        // Only non-Lqpt channels need an electronic account on the request; Lqpt requests go out
        // without one.
        boolean isLqpt = EnterpriseHelper.isLqptChannel(saleInfo.getSaleTaxNo());
        if (!isLqpt) {
            String account = AllEleAuthHelper.getEleAccount(saleInfo.getSaleTaxNo(), true);
            request.setAccount(account);
        }

        String identity = autoTaskObj.getString("appliertype");
        request.setIdentity(identity);
        request.setStartDate(DateUtils.format(timeStart));
        request.setEndDate(DateUtils.format(now));
        request.setOrgId(orgPk);
        request.setUpdateHead(true);
        request.setOtherSideTaxNo(otherSideTaxNo);
        request.setOtherSideName(null);

        // Applier type "1" puts this organization on the buyer side; any other value, including
        // null, puts it on the seller side.
        if ("1".equals(identity)) {
            request.setBuyerName(saleInfo.getSaleName());
            request.setBuyerTaxNo(saleInfo.getSaleTaxNo());
        } else {
            request.setSalerName(saleInfo.getSaleName());
            request.setSalerTaxNo(saleInfo.getSaleTaxNo());
        }
        return request;
    }


    /**
     * 从数电获取申请单
     *
     * @param request     查询请求
     * @param saleInfo    本方企业信息
     */
    private void downloadRedConfirmBill(AllEleRedConfirmDownLoadRequestDTO request, SaleInfo saleInfo) {
        request.setRequest_path(AllEleInterfaceTypeEnum.RED_CONFIRM_BILL_QUERY.getRequestPath());
        // The page size sent to the service must match the local pageSize used for the page count.
        // A mismatch would skip or repeat pages.
        request.setPageSize(50);
        boolean isLqpt = EnterpriseHelper.isLqptChannel(saleInfo.getSaleTaxNo());
        AllEleRedConfirmItemDownLoadRequestDTO itemRequest = new AllEleRedConfirmItemDownLoadRequestDTO();
        itemRequest.setRequest_path(AllEleInterfaceTypeEnum.RED_CONFIRM_BILL_DETAIL_QUERY.getRequestPath());

        int pageNo = 1;
        List<AllEleRedConfirmDownLoadResponseDTO> responseLists = new ArrayList<>();
        RedConfirmBillHelper updateRedConfirmService = new RedConfirmBillHelper();
        int logRedConfirmNoSeq = 0;
        try {
            //每页50条
            int pageSize = 50;
            int totalPage;
            do {
                request.setPage(pageNo);
                AllEleResponseListDTO<AllEleRedConfirmDownLoadResponseDTO> response;
                if (isLqpt) {
                    response = RedConfirmBillHelper.downloadRedConfirmHeadFromLqWithErrorCode(request, saleInfo);
                } else {
                    response = AllEleServiceHelper.doPostList(saleInfo.getSaleTaxNo(), request, AllEleRedConfirmDownLoadResponseDTO.class);
                }

                // Only a failed first page stops the query outright. A later page is parsed even
                // when unsuccessful, and an empty data list then ends the loop. The total is
                // recomputed from each page. For example, 120 elements with 50 per page gives (120
                // + 49) / 50 = 3 pages.
                if (response.getSuccess() || pageNo != 1) {
                    //当前页数查询成功，或者当前页数不是第一页，则进行保存操作
                    totalPage = (response.getTotalElement() + pageSize - 1) / pageSize;
                    //解析数据
                    List<AllEleRedConfirmDownLoadResponseDTO> responseList = response.getData();
                    addTempLog(responseList);
                    // An empty or null page ends paging early, but rows gathered from earlier
                    // pages are still saved after the loop.
                    if (CollectionUtils.isEmpty(responseList)) {
                        break;
                    }
                    responseLists.addAll(responseList);
                    //每累计500条保存一次
                    if (responseLists.size() >= 500) {
                        //保存数据
                        updateRedConfirmService.download(request, responseLists);
                        // At 50 rows per page, a flush happens roughly every 10 pages. The list is
                        // cleared after logging so the same rows are not saved twice.
                        logRedConfirmDetail(responseLists, logRedConfirmNoSeq);
                        responseLists.clear();
                    }
                } else {
                    //当前页数查询失败，且为第一页，则直接返回
                    break;
                }
            } while (++pageNo <= totalPage);
        } catch (Exception e) {
            LOGGER.error("loopUpdateError:" + e.getMessage(), e);
        }
        //保存最后的数据
        if (!responseLists.isEmpty()) {
            // Runs after the try block, so rows gathered before an exception are still saved. If
            // the final flush fails, the exception propagates to updateOneOrgRedConfirm, which
            // logs it.
            updateRedConfirmService.download(request, responseLists);
            logRedConfirmDetail(responseLists, logRedConfirmNoSeq);
        }
    }


    /**
     * Logs the numbers of the bills just handed to download.
     */
    private void logRedConfirmDetail(List<AllEleRedConfirmDownLoadResponseDTO> responseLists, int logRedConfirmNoSeq) {
        LOGGER.info(String.format("logRedConfirmNoSeq:%s,savedRedConfirmNos:%s", logRedConfirmNoSeq, responseLists.stream()
                .map(AllEleRedConfirmDownLoadResponseDTO::getNumber).collect(Collectors.joining(","))));
    }

    private void addTempLog(List<AllEleRedConfirmDownLoadResponseDTO> responseList) {
        // Raw-row logging happens only when the RedConfirmBillUpdateImpl/addTempLog config value
        // is "1".
        if (!"1".equals(ImcConfigUtil.getValue("RedConfirmBillUpdateImpl", "addTempLog"))) {
            return;
        }
        ArrayList<AllEleRedConfirmDownLoadResponseDTO> logList = new ArrayList<>();
        for (AllEleRedConfirmDownLoadResponseDTO dto : responseList) {
            logList.add(dto);
            // The chunk is flushed once it exceeds 10 entries, so each log line holds 11 rows. For
            // example, 25 rows log as 11, 11 and 3.
            if (logList.size() > 10) {
                addTempLogs(logList);
                logList.clear();
            }
        }

        if (logList.size() > 0) {
            addTempLogs(logList);
        }
    }

    /**
     * Serializes the whole chunk to JSON on one info line.
     */
    private void addTempLogs(ArrayList<AllEleRedConfirmDownLoadResponseDTO> logList) {
        LOGGER.info(String.format("Temp10Logs:%s", JSONObject.toJSONString(logList)));
    }


}
