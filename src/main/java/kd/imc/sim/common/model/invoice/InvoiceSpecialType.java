// Special types of invoices.
package kd.imc.sim.common.model.invoice;

public class InvoiceSpecialType {

    // 农产品收购
    public static final String PURCHASE = "02";

    /**
     * Null, or any code other than "02", gives false, because equals is called on the constant.
     */
    public static boolean isPurchaseType(String specialType) {
        return PURCHASE.equals(specialType);
    }
}
