// An organization's own tax number and name.
package kd.imc.bdm.common.model;

/**
 * TaxUtils builds this immutable pair from a bdm_enterprise row. RedConfirmBillHelper sends
 * saleTaxNo as the taxNo header to the Lq channel.
 */
public class SaleInfo {

    private final String saleTaxNo;
    private final String saleName;

    public SaleInfo(String saleTaxNo, String saleName) {
        this.saleTaxNo = saleTaxNo;
        this.saleName = saleName;
    }

    public String getSaleTaxNo() {
        return saleTaxNo;
    }

    public String getSaleName() {
        return saleName;
    }
}
