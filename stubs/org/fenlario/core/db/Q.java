package org.fenlario.core.db;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;

/**
 * Stand-in for the platform's query builder: filters the in-memory rows of a class and its
 * subclasses on the fields that the metamodel attributes name.
 */
public class Q {
    static DatabaseFacade dbf;
    private final Class<?> type;
    private final List<Predicate<Object>> conditions = new ArrayList<>();
    private String selected;

    private Q(Class<?> type) {
        this.type = type;
    }

    public static Q New(Class<?> type) {
        return new Q(type);
    }

    public Q eq(String attr, Object value) {
        conditions.add(row -> Objects.equals(value(row, attr), value));
        return this;
    }

    public Q notEq(String attr, Object value) {
        conditions.add(row -> !Objects.equals(value(row, attr), value));
        return this;
    }

    public Q in(String attr, Collection<?> values) {
        conditions.add(row -> values.contains(value(row, attr)));
        return this;
    }

    public Q select(String attr) {
        selected = attr;
        return this;
    }

    @SuppressWarnings("unchecked")
    public <T> List<T> list() {
        List<T> result = new ArrayList<>();
        for (Object row : dbf.rows) {
            if (type.isInstance(row) && conditions.stream().allMatch(c -> c.test(row))) {
                result.add((T) row);
            }
        }
        return result;
    }

    @SuppressWarnings("unchecked")
    public <T> List<T> listValues() {
        List<T> values = new ArrayList<>();
        for (Object row : list()) {
            values.add((T) value(row, selected));
        }
        return values;
    }

    public <T> T find() {
        List<T> rows = list();
        return rows.isEmpty() ? null : rows.get(0);
    }

    public <T> T findValue() {
        List<T> values = listValues();
        return values.isEmpty() ? null : values.get(0);
    }

    public boolean isExists() {
        return !list().isEmpty();
    }

    private static Object value(Object row, String attr) {
        for (Class<?> c = row.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(attr);
                field.setAccessible(true);
                return field.get(row);
            } catch (NoSuchFieldException e) {
                // declared higher up
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new IllegalArgumentException(row.getClass().getName() + " has no field " + attr);
    }
}
