// Copies data entity values into a form's model.
package kd.imc.bdm.common.util;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.plugin.AbstractFormPlugin;

public class ModelUtil {

    public static void setModelValueFromDynamicObject(DynamicObject obj, AbstractFormPlugin plugin) {
        obj.forEach(plugin.getModel()::setValue);
    }
}
