// Stand-in for the platform's query filter: conditions joined by and, evaluated on the in-memory rows.
package kd.bos.orm.query;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;

public class QFilter {

    private final List<Object[]> conditions = new ArrayList<>();

    public QFilter(String property, String cp, Object value) {
        and(property, cp, value);
    }

    public QFilter and(String property, String cp, Object value) {
        conditions.add(new Object[]{property, cp, value});
        return this;
    }

    public QFilter[] toArray() {
        return new QFilter[]{this};
    }

    public boolean test(DynamicObject row) {
        for (Object[] condition : conditions) {
            Object field = row.get((String) condition[0]);
            Object value = condition[2];
            boolean match = switch ((String) condition[1]) {
                case "=" -> compare(field, value) == 0;
                case "!=" -> compare(field, value) != 0;
                case ">=" -> field != null && compare(field, value) >= 0;
                case "in" -> (value instanceof Collection ? (Collection<?>) value : Arrays.asList((Object[]) value))
                        .stream().anyMatch(o -> compare(field, o) == 0);
                // Only =, !=, >= and in are accepted here and any other sign throws, unlike the
                // platform's QFilter, which also takes signs such as > and like.
                default -> throw new IllegalArgumentException("unsupported compare " + condition[1]);
            };
            if (!match) {
                return false;
            }
        }
        return true;
    }

    // Numbers compare by value, a "yyyy-MM-dd HH:mm:ss" string with a Date as a time, the rest as text.
    public static int compare(Object field, Object value) {
        if (field == null || value == null) {
            return field == value ? 0 : field == null ? -1 : 1;
        }
        if (field instanceof Number && value instanceof Number) {
            return new BigDecimal(field.toString()).compareTo(new BigDecimal(value.toString()));
        }
        if (value instanceof Date) {
            return Timestamp.valueOf(field.toString()).compareTo((Date) value);
        }
        return field.toString().compareTo(value.toString());
    }
}
