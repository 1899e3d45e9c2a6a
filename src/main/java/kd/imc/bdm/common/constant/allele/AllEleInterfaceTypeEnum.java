// Request paths of the all-electronic invoice service.
package kd.imc.bdm.common.constant.allele;

public enum AllEleInterfaceTypeEnum {

    RED_CONFIRM_BILL_QUERY("/redconfirm/query"),
    RED_CONFIRM_BILL_DETAIL_QUERY("/redconfirm/detail/query");

    /**
     * postList joins the base url and a request's request_path with no separator between them, so
     * any path sent there must begin with its own slash.
     */
    private final String requestPath;

    AllEleInterfaceTypeEnum(String requestPath) {
        this.requestPath = requestPath;
    }

    public String getRequestPath() {
        return requestPath;
    }
}
