// Stand-in for the platform's database: the tables of a JSON file {"entity": [{row}, ...]}, kept in memory.
package host;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;

public class DataStore {

    private static final Map<String, List<DynamicObject>> TABLES = new HashMap<>();

    public static synchronized void load(String path) throws IOException {
        TABLES.clear();
        JSONObject data = JSON.parseObject(Files.readString(Path.of(path)));
        for (String entity : data.keySet()) {
            JSONArray rows = data.getJSONArray(entity);
            for (int i = 0; i < rows.size(); i++) {
                table(entity).add(new DynamicObject(entity, rows.getJSONObject(i)));
            }
        }
    }

    // Copies of the rows that pass every filter, with only the id and the given fields (all when null).
    public static synchronized List<DynamicObject> select(String entity, String fields, QFilter... filters) {
        List<DynamicObject> rows = new ArrayList<>();
        for (DynamicObject row : table(entity)) {
            if (Arrays.stream(filters).allMatch(filter -> filter.test(row))) {
                DynamicObject copy = new DynamicObject(entity, row);
                if (fields != null) {
                    copy.keySet().retainAll(Arrays.asList(("id," + fields).split(",")));
                }
                rows.add(copy);
            }
        }
        return rows;
    }

    // Updates the row with the same id, or adds the row under a new id; then prints it.
    public static synchronized void save(DynamicObject row) {
        String entity = row.getDataEntityType().getName();
        List<DynamicObject> table = table(entity);
        DynamicObject stored = table.stream().filter(o -> row.get("id") != null && QFilter.compare(o.get("id"), row.get("id")) == 0)
                .findFirst().orElse(null);
        if (stored == null) {
            row.put("id", table.stream().mapToLong(o -> ((Number) o.get("id")).longValue()).max().orElse(0) + 1);
            table.add(stored = new DynamicObject(entity, row));
        } else {
            stored.putAll(row);
        }
        System.out.println("saved " + entity + " " + JSON.toJSONString(stored));
    }

    private static List<DynamicObject> table(String entity) {
        return TABLES.computeIfAbsent(entity, key -> new ArrayList<>());
    }
}
