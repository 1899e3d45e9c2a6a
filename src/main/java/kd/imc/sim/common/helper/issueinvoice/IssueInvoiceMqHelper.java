// Hands issuing requests on to the issuing service through the message queue.
package kd.imc.sim.common.helper.issueinvoice;

import com.alibaba.fastjson.JSON;

import kd.bos.mq.MessageQueue;
import kd.imc.sim.common.dto.RedConfirmBillHandleRequest;

public class IssueInvoiceMqHelper {

    public static final String RED_CONFIRM_QUEUE = "sim_red_confirm_handle";

    public static void submitRedConfirm2MQ(RedConfirmBillHandleRequest request) {
        MessageQueue.publish(RED_CONFIRM_QUEUE, JSON.toJSONString(request));
    }
}
