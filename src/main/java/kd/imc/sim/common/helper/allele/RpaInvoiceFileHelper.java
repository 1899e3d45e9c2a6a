// Addresses of the RPA robot that delivers government-vehicle invoices.
package kd.imc.sim.common.helper.allele;

import kd.bos.dataentity.entity.DynamicObject;
import kd.imc.bdm.common.util.ImcConfigUtil;

public class RpaInvoiceFileHelper {

    /**
     * The configured rpa/govQrUrl with the invoice number as a query parameter.
     */
    public static String getRpaGovInvoiceQrUrl(DynamicObject invoice) {
        String govQrUrl = ImcConfigUtil.getValue("rpa", "govQrUrl");
        return govQrUrl + (govQrUrl.contains("?") ? "&" : "?") + "invoiceNo=" + invoice.getString("invoiceno");
    }
}
