// A query of red confirmation bill heads, one page at a time, for one organization.
package kd.imc.sim.common.dto.allele.redconfirm;

import kd.imc.bdm.common.dto.allele.AllEleRequestDTO;

/**
 * postList serializes the whole object with fastjson as the request body. That means orgId and
 * updateHead, which only RedConfirmBillHelper.download reads, are sent to the service as well.
 */
public class AllEleRedConfirmDownLoadRequestDTO extends AllEleRequestDTO {

    private String account;
    private String identity;
    /**
     * AllEleServer compares startDate and endDate with a bill's applyDate as strings, inclusive at
     * both ends. That ordering matches time order only for a fixed-width pattern such as
     * DateUtils.format's yyyy-MM-dd HH:mm:ss.
     */
    private String startDate;
    private String endDate;
    /**
     * download uses orgId both to look up existing bills and as the org of new ones, so it must be
     * set before rows are passed in.
     */
    private Long orgId;
    /**
     * When this is false, download leaves bills whose number already exists for the organization
     * untouched and only adds new numbers.
     */
    private boolean updateHead;
    /**
     * In AllEleServer, a non-null otherSideTaxNo must equal the tax number on the side opposite
     * the one the request sets.
     */
    private String otherSideTaxNo;
    private String otherSideName;
    private String buyerName;
    private String buyerTaxNo;
    private String salerName;
    private String salerTaxNo;
    /**
     * AllEleServer counts page from 1. For example, page 2 with pageSize 50 returns matches 50
     * through 99, counting from zero.
     */
    private int page;
    private int pageSize;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getIdentity() {
        return identity;
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public Long getOrgId() {
        return orgId;
    }

    public void setOrgId(Long orgId) {
        this.orgId = orgId;
    }

    public boolean isUpdateHead() {
        return updateHead;
    }

    public void setUpdateHead(boolean updateHead) {
        this.updateHead = updateHead;
    }

    public String getOtherSideTaxNo() {
        return otherSideTaxNo;
    }

    public void setOtherSideTaxNo(String otherSideTaxNo) {
        this.otherSideTaxNo = otherSideTaxNo;
    }

    public String getOtherSideName() {
        return otherSideName;
    }

    public void setOtherSideName(String otherSideName) {
        this.otherSideName = otherSideName;
    }

    public String getBuyerName() {
        return buyerName;
    }

    public void setBuyerName(String buyerName) {
        this.buyerName = buyerName;
    }

    public String getBuyerTaxNo() {
        return buyerTaxNo;
    }

    public void setBuyerTaxNo(String buyerTaxNo) {
        this.buyerTaxNo = buyerTaxNo;
    }

    public String getSalerName() {
        return salerName;
    }

    public void setSalerName(String salerName) {
        this.salerName = salerName;
    }

    public String getSalerTaxNo() {
        return salerTaxNo;
    }

    public void setSalerTaxNo(String salerTaxNo) {
        this.salerTaxNo = salerTaxNo;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
