// A red confirmation bill head answered by the all-electronic invoice service.
package kd.imc.sim.common.dto.allele.redconfirm;

/**
 * fastjson fills these fields by property name from each element of the reply's data array. A
 * field missing from a row stays null, and download then sets the matching bill column to null.
 */
public class AllEleRedConfirmDownLoadResponseDTO {

    /**
     * download uses the number as its key within one organization. When rows repeat a number they
     * end up as one bill: with updateHead false it keeps the first row's values, and with
     * updateHead true the last row's.
     */
    private String number;
    private String buyerTaxNo;
    private String buyerName;
    private String salerTaxNo;
    private String salerName;
    /**
     * download copies confirmstatus and specialtype into the bill exactly as received, without
     * translating the codes.
     */
    private String confirmStatus;
    private String specialType;

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getBuyerTaxNo() {
        return buyerTaxNo;
    }

    public void setBuyerTaxNo(String buyerTaxNo) {
        this.buyerTaxNo = buyerTaxNo;
    }

    public String getBuyerName() {
        return buyerName;
    }

    public void setBuyerName(String buyerName) {
        this.buyerName = buyerName;
    }

    public String getSalerTaxNo() {
        return salerTaxNo;
    }

    public void setSalerTaxNo(String salerTaxNo) {
        this.salerTaxNo = salerTaxNo;
    }

    public String getSalerName() {
        return salerName;
    }

    public void setSalerName(String salerName) {
        this.salerName = salerName;
    }

    public String getConfirmStatus() {
        return confirmStatus;
    }

    public void setConfirmStatus(String confirmStatus) {
        this.confirmStatus = confirmStatus;
    }

    public String getSpecialType() {
        return specialType;
    }

    public void setSpecialType(String specialType) {
        this.specialType = specialType;
    }
}
