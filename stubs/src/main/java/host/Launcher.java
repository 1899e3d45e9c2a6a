// Stand-in for the platform host: loads a data file, then opens a form, runs an operation or a task and prints
// what the platform would show. Usage: <data.json> form <formId> name=value... | op <opKey> <entity> <id>... | task <class>
package host;

import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.EventObject;
import java.util.HashMap;
import java.util.Map;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import kd.bos.context.RequestContext;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.exception.KDBizException;
import kd.bos.form.FormShowParameter;
import kd.bos.form.FormView;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.orm.query.QFilter;
import kd.bos.schedule.executor.AbstractTask;

public class Launcher {

    public static void main(String[] args) throws Exception {
        System.setOut(new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8));
        run(args);
    }

    public static void run(String... args) throws Exception {
        DataStore.load(args[0]);
        RequestContext.set(new RequestContext(System.getProperty("accountId", "demo"),
                System.getProperty("clientPath", "http://localhost:8080/ierp"), System.getProperty("sessionId", "session-1")));
        switch (args[1]) {
            case "form" -> form(args);
            case "op" -> op(args);
            case "task" -> ((AbstractTask) create(args[2])).execute(RequestContext.get(), new HashMap<>());
            default -> throw new IllegalArgumentException("unknown command " + args[1]);
        }
    }

    private static void form(String[] args) throws Exception {
        JSONObject metadata = metadata(args[2]);
        FormShowParameter parameter = new FormShowParameter();
        for (String arg : Arrays.copyOfRange(args, 3, args.length)) {
            String[] pair = arg.split("=", 2);
            parameter.setCustomParam(pair[0], pair[1].matches("\\d+") ? Long.valueOf(pair[1]) : pair[1]);
        }
        FormView view = new FormView(parameter);
        for (Map.Entry<String, Object> control : metadata.getJSONObject("controls").entrySet()) {
            view.getControls().put(control.getKey(), create("kd.bos.form.control." + control.getValue()));
        }
        AbstractFormPlugin plugin = (AbstractFormPlugin) create(metadata.getString("plugin"));
        plugin.setView(view);
        try {
            plugin.registerListener(new EventObject(view));
            plugin.afterCreateNewData(new EventObject(view));
        } catch (KDBizException e) {
            System.out.println("message " + e.getMessage());
            return;
        }
        System.out.println("model " + JSON.toJSONString(view.getModel()));
        view.getControls().forEach((key, control) -> System.out.println("control " + key + " " + control));
    }

    private static void op(String[] args) throws Exception {
        String entity = args[3];
        AbstractOperationServicePlugIn plugin = (AbstractOperationServicePlugIn) create(
                metadata(entity).getJSONObject("operations").getString(args[2]));
        PreparePropertysEventArgs prepare = new PreparePropertysEventArgs();
        plugin.onPreparePropertys(prepare);
        ExtendedDataEntity[] rows = DataStore.select(entity, String.join(",", prepare.getFieldKeys()),
                new QFilter("id", "in", Arrays.copyOfRange(args, 4, args.length, Object[].class)))
                .stream().map(ExtendedDataEntity::new).toArray(ExtendedDataEntity[]::new);
        AddValidatorsEventArgs validators = new AddValidatorsEventArgs();
        plugin.onAddValidators(validators);
        for (AbstractValidator validator : validators.getValidators()) {
            validator.setDataEntities(rows);
            validator.validate();
        }
        // The platform carries an operation on past validation into its transaction events and
        // saving; this stub stops once the validators have run and only prints each row's
        // messages.
        for (ExtendedDataEntity row : rows) {
            String name = entity + " " + row.getDataEntity().getPkValue();
            if (row.getErrorMessages().isEmpty()) {
                System.out.println(name + " passed");
            }
            row.getErrorMessages().forEach(message -> System.out.println(name + " error " + message));
        }
    }

    private static JSONObject metadata(String id) throws IOException {
        return JSON.parseObject(new String(Launcher.class.getResourceAsStream("/metadata/" + id + ".json").readAllBytes(),
                StandardCharsets.UTF_8));
    }

    private static Object create(String className) throws Exception {
        return Class.forName(className).getDeclaredConstructor().newInstance();
    }
}
