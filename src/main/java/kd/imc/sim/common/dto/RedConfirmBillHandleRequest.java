// A request to run an operation on red confirmation bills, handed on through the message queue.
package kd.imc.sim.common.dto;

public class RedConfirmBillHandleRequest {

    private final String operate;
    private final Object[] pks;
    private final String confirmType;
    private final String remark;

    public RedConfirmBillHandleRequest(String operate, Object[] pks, String confirmType, String remark) {
        this.operate = operate;
        this.pks = pks;
        this.confirmType = confirmType;
        this.remark = remark;
    }

    public String getOperate() {
        return operate;
    }

    public Object[] getPks() {
        return pks;
    }

    public String getConfirmType() {
        return confirmType;
    }

    public String getRemark() {
        return remark;
    }
}
