// Stand-in for the platform's form view: its show parameters, its controls by key and its data model.
package kd.bos.form;

import java.util.LinkedHashMap;
import java.util.Map;

public class FormView {

    private final FormShowParameter formShowParameter;
    private final Map<String, Object> controls = new LinkedHashMap<>();
    private final Model model = new Model();

    public FormView(FormShowParameter formShowParameter) {
        this.formShowParameter = formShowParameter;
    }

    public FormShowParameter getFormShowParameter() {
        return formShowParameter;
    }

    public Map<String, Object> getControls() {
        return controls;
    }

    public Model getModel() {
        return model;
    }

    public static class Model extends LinkedHashMap<String, Object> {

        public void setValue(String key, Object value) {
            put(key, value);
        }
    }
}
