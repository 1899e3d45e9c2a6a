/*
 * Checks invoices before a QR-code delivery operation and rejects those that cannot be delivered
 * yet. onPreparePropertys asks for the fields the validator reads. The validator then checks each
 * invoice in turn: first the all-electronic invoice type, then the OFD, PDF and XML file URLs, and
 * finally the per-file generation status in the non-JPG file records. Each failure becomes an
 * error message on that invoice's own entity.
 */
package kd.imc.sim.formplugin.issuing.invoice.op;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.imc.bdm.common.constant.FileType;
import kd.imc.bdm.common.util.InvoiceUtils;

public class InvoiceQrSendOp extends AbstractOperationServicePlugIn {

    /**
     * Fields not added here may not be loaded onto the operation's data entities, so every field
     * the validator reads has to be listed.
     */
    @Override
    public void onPreparePropertys(PreparePropertysEventArgs e) {
        e.getFieldKeys().add("invoicetype");
        e.getFieldKeys().add("invoiceno");
        e.getFieldKeys().add("fileurl");
        e.getFieldKeys().add("pdffileurl");
        e.getFieldKeys().add("xmlfileurl");
        e.getFieldKeys().add("orderno");
        e.getFieldKeys().add("salertaxno");
        e.getFieldKeys().add("ofdstatus");
        e.getFieldKeys().add("snapshoturl");
    }

    @Override
    public void onAddValidators(AddValidatorsEventArgs e) {
        e.addValidator(new AbstractValidator() {
            @Override
            public void validate() {
                // Invoices are checked independently, so one failing invoice does not block the
                // others in the same operation.
                for (ExtendedDataEntity dataEntity : dataEntities) {
                    DynamicObject invoice = dataEntity.getDataEntity();
                    String invoiceNo = invoice.getString("invoiceno");
                    // Vehicle invoices use the vehicle and used-car type check; all other entities
                    // use the general all-electronic invoice check.
                    if ("sim_vatinvoice_vehicles".equals(invoice.getDataEntityType().getName())) {
                        if (!InvoiceUtils.isAllEVehicleOrAllEUsedCar(invoice.getString("invoicetype"))) {
                            addErrorMessage(dataEntity, String.format(ResManager.loadKDString("发票号码“%s”，只有“数电票”才可以二维码交付。","InvoiceQrSendOp_0","imc-sim-formplugin"), invoiceNo));
                            // Skipping the remaining checks leaves a type-rejected invoice with
                            // exactly one message.
                            continue;
                        }
                    } else if (!InvoiceUtils.isAllEInvoice(invoice.getString("invoicetype"))) {
                        addErrorMessage(dataEntity, String.format(ResManager.loadKDString("发票号码“%s”，只有“数电票”才可以二维码交付。","InvoiceQrSendOp_0","imc-sim-formplugin"), invoiceNo));
                        continue;
                    }
                    // The else-if chain reports only the first missing URL, in the order OFD, PDF,
                    // XML; the file records are queried only when all three exist.
                    if (StringUtils.isBlank(invoice.getString("fileurl"))) {
                        addErrorMessage(dataEntity, String.format(ResManager.loadKDString("发票号码“%s”，ofd文件未生成。","InvoiceQrSendOp_1","imc-sim-formplugin"), invoiceNo));
                    } else if (StringUtils.isBlank(invoice.getString("pdffileurl"))) {
                        addErrorMessage(dataEntity, String.format(ResManager.loadKDString("发票号码“%s”，pdf文件未生成。","InvoiceQrSendOp_2","imc-sim-formplugin"), invoiceNo));
                    } else if (StringUtils.isBlank(invoice.getString("xmlfileurl"))) {
                        addErrorMessage(dataEntity, String.format(ResManager.loadKDString("发票号码“%s”，xml文件未生成。","InvoiceQrSendOp_3","imc-sim-formplugin"), invoiceNo));
                    } else {
                        DynamicObjectCollection invoiceFiles = QueryServiceHelper.query("sim_vatinvoice_file",
                                String.join(",", "issuechannel", "filetype", "callbacktype", "localfilestatus", "remotefilestatus"),
                                new QFilter("invoiceno", "=", invoiceNo)
                                        .and("filetype", "!=", FileType.JPG.getFileExtension()).toArray());
                        // 如果是rpa开票，则不需要校验
                        if (invoiceFiles.isEmpty() || "rpa".equals(invoiceFiles.get(0).getString("issuechannel"))) {
                            continue;
                        }
                        // Every record whose status for its callback type is not "1" adds its own
                        // message, so one invoice can get several, each naming its file type.
                        for (DynamicObject invoiceFile : invoiceFiles) {
                            String fileType = invoiceFile.getString("filetype");
                            if ("local".equals(invoiceFile.getString("callbacktype"))) {
                                if (!"1".equals(invoiceFile.getString("localfilestatus"))) {
                                    addErrorMessage(dataEntity, String.format(ResManager.loadKDString("发票号码“%1$s”，“%2$s”文件未生成。","InvoiceQrSendOp_4","imc-sim-formplugin"),
                                        invoiceNo, fileType));
                                }
                            } else if (!"1".equals(invoiceFile.getString("remotefilestatus"))) {
                                addErrorMessage(dataEntity, String.format(ResManager.loadKDString("发票号码“%1$s”，“%2$s”文件未生成。","InvoiceQrSendOp_4","imc-sim-formplugin"),
                                    invoiceNo, fileType));
                            }
                        }
                    }
                }
            }
        });

    }
}
