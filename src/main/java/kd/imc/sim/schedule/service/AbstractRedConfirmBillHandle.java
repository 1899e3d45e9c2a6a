// Base of the handlers of red confirmation bill tasks (sim_red_confirm_task): the task's organizations and window.
package kd.imc.sim.schedule.service;

import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang3.time.DateUtils;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

public abstract class AbstractRedConfirmBillHandle {

    public abstract boolean supportTask(DynamicObject autoTaskObj);

    public abstract void handleTask(DynamicObject autoTaskObj);

    /**
     * The organizations of the task's comma-separated orgs field.
     */
    protected List<Long> getUsedOrgs(DynamicObject autoTaskObj) {
        return Arrays.stream(autoTaskObj.getString("orgs").split(",")).filter(StringUtils::isNotBlank)
                .map(org -> Long.valueOf(org.trim())).collect(Collectors.toList());
    }

    protected HashSet<Long> getLongs(List<Long> orgPks) {
        return new HashSet<>(orgPks);
    }

    /**
     * The organizations whose enterprise is on all-electronic invoicing.
     */
    protected List<Long> filterAllEleOrgs(Set<Long> orgSet, DynamicObject autoTaskObj) {
        return QueryServiceHelper.query("bdm_enterprise", "org", new QFilter("org", "in", orgSet).and("allele", "=", "1").toArray())
                .stream().map(enterprise -> enterprise.getLong("org")).collect(Collectors.toList());
    }

    /**
     * Now less the task's time period in days.
     */
    protected Date getStartTime(String timePeriod) {
        return DateUtils.addDays(new Date(), -Integer.parseInt(timePeriod));
    }
}
