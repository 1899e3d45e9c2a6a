// Stand-in for the platform's form plug-in base: the host sets its view and calls its events.
package kd.bos.form.plugin;

import java.util.EventObject;

import kd.bos.form.FormView;

public abstract class AbstractFormPlugin {

    private FormView view;

    public void setView(FormView view) {
        this.view = view;
    }

    public FormView getView() {
        return view;
    }

    public FormView.Model getModel() {
        return view.getModel();
    }

    @SuppressWarnings("unchecked")
    public <T> T getControl(String key) {
        return (T) view.getControls().get(key);
    }

    public void registerListener(EventObject e) {
    }

    public void afterCreateNewData(EventObject e) {
    }
}
