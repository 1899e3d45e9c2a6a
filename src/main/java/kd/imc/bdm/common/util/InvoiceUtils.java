// Rules on invoice type codes.
package kd.imc.bdm.common.util;

public class InvoiceUtils {

    // 数电票（增值税专用发票）
    public static final String ALL_E_SPECIAL = "81";
    // 数电票（普通发票）
    public static final String ALL_E_NORMAL = "82";
    // 数电票（机动车销售统一发票）
    public static final String ALL_E_VEHICLE = "83";
    // 数电票（二手车销售统一发票）
    public static final String ALL_E_USED_CAR = "84";

    /**
     * This covers only codes 81 and 82. The vehicle and used-car codes, 83 and 84, belong to
     * isAllEVehicleOrAllEUsedCar.
     */
    public static boolean isAllEInvoice(String invoiceType) {
        return ALL_E_SPECIAL.equals(invoiceType) || ALL_E_NORMAL.equals(invoiceType);
    }

    /**
     * A null code gives false, because equals is called on the constants.
     */
    public static boolean isAllEVehicleOrAllEUsedCar(String invoiceType) {
        return ALL_E_VEHICLE.equals(invoiceType) || ALL_E_USED_CAR.equals(invoiceType);
    }
}
