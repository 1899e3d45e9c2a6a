/*
 * Fills a QR-code delivery form from one invoice and points its QR control at a scan address. When
 * the form is created, afterCreateNewData reads the invoice id and entity name from the show
 * parameters. It loads the invoice, copies its values into the form model and asks getQrCodeUrl
 * for the address. getQrCodeUrl reads the invoice's non-JPG file records and passes them to
 * isDispatchGov. That check picks either the RPA government QR address or a guest mobile-page link
 * that carries the current session's CSRF token.
 */
package kd.imc.sim.formplugin.issuing.invoice;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.EventObject;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.bos.form.control.QRCode;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.session.SessionManager;
import kd.imc.bdm.common.constant.FileType;
import kd.imc.bdm.common.util.ImcConfigUtil;
import kd.imc.bdm.common.util.ModelUtil;
import kd.imc.sim.common.helper.allele.RpaInvoiceFileHelper;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

public class InvoiceQrSendFormPlugin extends AbstractFormPlugin {

    private final static Log LOGGER = LogFactory.getLog(InvoiceQrSendFormPlugin.class);

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
    }

    @Override
    public void afterCreateNewData(EventObject e) {
        Long invoiceId = (Long) this.getView().getFormShowParameter().getCustomParam("invoiceId");
        String invoiceForm = (String) this.getView().getFormShowParameter().getCustomParam("invoiceForm");
        // Without an invoice id the form keeps its new, empty data and the QR control gets no URL.
        if (invoiceId == null) {
            return;
        }
        if (StringUtils.isBlank(invoiceForm)) {
            // Callers that omit the entity name get the standard VAT invoice entity.
            invoiceForm = "sim_vatinvoice";
        }
        DynamicObject invoice = BusinessDataServiceHelper.loadSingle(invoiceId, invoiceForm);
        if (null == invoice) {
            // A missing invoice stops form creation with a localized business error naming the
            // requested id.
            throw new KDBizException(String.format(ResManager.loadKDString("未查询到待交付的发票信息[%s]","InvoiceQrSendFormPlugin_0","imc-sim-formplugin"), invoiceId));
        }
        ModelUtil.setModelValueFromDynamicObject(invoice, this);
        QRCode qrCode = this.getControl("qrcode");
        qrCode.setUrl(getQrCodeUrl(invoice));
    }

    /**
     * Returns the RPA government address when isDispatchGov says so; otherwise it returns a
     * mobile.html link built on the client context path or a configured base URL.
     */
    private String getQrCodeUrl(DynamicObject invoice) {
        // 二维码扫描地址
        DynamicObjectCollection invoiceFiles = QueryServiceHelper.query("sim_vatinvoice_file",
                String.join(",", "issuechannel", "callbacktype", "localfilestatus", "remotefilestatus"),
                new QFilter("invoiceno", "=", invoice.getString("invoiceno"))
                        .and("filetype", "!=", FileType.JPG.getFileExtension()).toArray());
        // 是国管车并且国管车还未指派完
        boolean isDispatchGov = isDispatchGov(invoice, invoiceFiles);
        if (isDispatchGov) {
            String govInvoiceQrUrl = RpaInvoiceFileHelper.getRpaGovInvoiceQrUrl(invoice);
            if (LOGGER.isInfoEnabled()) {
                LOGGER.info("rpa govInvoiceQrUrl:{}", govInvoiceQrUrl);
            }
            return govInvoiceQrUrl;
        } else {
            RequestContext context = RequestContext.get();
            String baseUrl = context.getClientFullContextPath();
            String configBaseUrl = ImcConfigUtil.getValue("qrCode", "baseUrl");
            // The configured base URL replaces the client path only if java.net.URL can parse it,
            // so a value without a scheme such as "host/app" is ignored silently.
            if (StringUtils.isNotBlank(configBaseUrl)) {
                try {
                    new URL(configBaseUrl);
                    baseUrl = configBaseUrl;
                } catch (MalformedURLException e) {

                }
            }
            if (!baseUrl.endsWith("/")) {
                baseUrl = baseUrl + "/";
            }
            String csrfToken = SessionManager.getCSRFTokenValue(context.getGlobalSessionId());
            // The mobile form is opened as a guest, so the link carries the account, the order
            // number and the entity name, which together identify the same invoice.
            String url = baseUrl + "mobile.html?userId=Guest" +
                    "&form=sim_inv_mob_qrcode_send" + "&kd_cs_ticket=" + csrfToken + "&accountId=" + context.getAccountId() + "&orderNo=" + invoice.getString("orderno") + "&invoiceForm=" + invoice.getDataEntityType().getName();
            if (LOGGER.isInfoEnabled()) {
                // 日志中隐藏票据
                LOGGER.info("qrCodeUrl:{}", StringUtils.replace(url, csrfToken, "******"));
            }
            return url;
        }
    }

    private boolean isDispatchGov(DynamicObject invoice, DynamicObjectCollection invoiceFiles) {
        // With no file records the invoice is never treated as a pending government dispatch.
        if (CollectionUtils.isEmpty(invoiceFiles)) {
            return false;
        }
        // A record counts as ready when the status for its callback type is "1": localfilestatus
        // for "local", remotefilestatus for anything else.
        boolean noDispatch = invoiceFiles.stream().allMatch(o -> {
            if ("local".equals(o.getString("callbacktype"))) {
                return "1".equals(o.getString("localfilestatus"));
            } else {
                return "1".equals(o.getString("remotefilestatus"));
            }
        });
        // Once every file is ready the normal mobile link is used, whatever the invoice type.
        if (noDispatch) {
            return false;
        }
        // 不是国管车的零售发票
        if ("sim_vatinvoice_vehicles".equals(invoice.getDataEntityType().getName()) && !"12".equals(invoice.getString("issuesource"))) {
            return false;
        }
        // True for a vehicle invoice with issuesource "12", or for any other entity whose
        // buyertype is "12".
        return "sim_vatinvoice_vehicles".equals(invoice.getDataEntityType().getName()) || "12".equals(invoice.getString("buyertype"));
    }
}
