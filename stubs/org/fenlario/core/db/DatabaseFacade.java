package org.fenlario.core.db;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.fenlario.header.vo.ResourceVO_;

/**
 * Stand-in for the platform's database: rows kept in memory, filled by the host's part. Q reads
 * the rows of the most recently created one.
 */
public class DatabaseFacade {
    final List<Object> rows = new CopyOnWriteArrayList<>();

    public DatabaseFacade() {
        Q.dbf = this;
    }

    public <T> T persist(T row) {
        rows.add(row);
        return row;
    }

    public <T> T findByUuid(String uuid, Class<T> type) {
        return Q.New(type).eq(ResourceVO_.uuid, uuid).find();
    }
}
