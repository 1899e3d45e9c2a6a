// A page of rows answered by the all-electronic invoice service.
package kd.imc.bdm.common.dto.allele;

import java.util.List;

/**
 * fastjson fills this from the service's JSON reply in postList, and T is the class passed to
 * postList, so data holds instances of that class rather than raw JSON objects.
 */
public class AllEleResponseListDTO<T> {

    private boolean success;
    /**
     * In AllEleServer's answers, totalElement is the count of every matching row, while data holds
     * only the slice for the requested page and pageSize.
     */
    private int totalElement;
    private List<T> data;
    private String errorCode;
    private String errorMsg;

    /**
     * The field is a primitive, so a reply without success reads as false.
     */
    public boolean getSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public int getTotalElement() {
        return totalElement;
    }

    public void setTotalElement(int totalElement) {
        this.totalElement = totalElement;
    }

    public List<T> getData() {
        return data;
    }

    public void setData(List<T> data) {
        this.data = data;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }
}
