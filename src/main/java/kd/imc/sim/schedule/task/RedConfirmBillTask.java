// Scheduled task of red confirmation bills: hands each enabled sim_red_confirm_task to the handler that supports it.
package kd.imc.sim.schedule.task;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.schedule.executor.AbstractTask;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.imc.sim.schedule.service.AbstractRedConfirmBillHandle;
import kd.imc.sim.schedule.service.impl.RedConfirmBillAutoIssueImpl;
import kd.imc.sim.schedule.service.impl.RedConfirmBillUpdateImpl;

public class RedConfirmBillTask extends AbstractTask {

    /**
     * The handlers are created once and shared by every run. Each task is offered to both in this
     * order, so a task that both support is handled first by RedConfirmBillAutoIssueImpl and then
     * by RedConfirmBillUpdateImpl.
     */
    private static final List<AbstractRedConfirmBillHandle> HANDLES = Arrays.asList(
            new RedConfirmBillAutoIssueImpl(), new RedConfirmBillUpdateImpl());

    @Override
    public void execute(RequestContext requestContext, Map<String, Object> map) {
        // Only tasks whose enable flag is "1" are loaded, together with the fields the handlers
        // read, such as orgs, timeperiod and taxnos.
        DynamicObject[] tasks = BusinessDataServiceHelper.load("sim_red_confirm_task",
                "number,type,source,timeperiod,taxnos,appliertype,orgs", new QFilter("enable", "=", "1").toArray());
        for (DynamicObject task : tasks) {
            for (AbstractRedConfirmBillHandle handle : HANDLES) {
                if (handle.supportTask(task)) {
                    // An exception thrown by a handler ends the whole run, and the remaining
                    // handlers and tasks are not processed.
                    handle.handleTask(task);
                }
            }
        }
    }
}
