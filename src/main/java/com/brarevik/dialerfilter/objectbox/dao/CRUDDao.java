package com.brarevik.dialerfilter.objectbox.dao;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Process-wide store of entities, kept in memory and lost when the process ends. Objects are kept
 * per class and keyed by their long id, read and written through the entity's getId() and
 * setId(long). Ids are assigned per class from 1 and are not reused after a delete.
 */
public class CRUDDao {

    private static final Map<Class<?>, LinkedHashMap<Long, Object>> boxes = new HashMap<>();
    private static final Map<Class<?>, Long> lastIds = new HashMap<>();

    /**
     * Id 0 marks a new object: it gets the next id of its class, which is also set on the object.
     * Any other id stores the object under that id, replacing one already there. Returns the id.
     */
    public long save(Object entity) {
        synchronized (boxes) {
            Class<?> entityClass = entity.getClass();
            try {
                long id = (Long) entityClass.getMethod("getId").invoke(entity);
                long lastId = lastIds.containsKey(entityClass) ? lastIds.get(entityClass) : 0L;
                if (id == 0) {
                    id = lastId + 1;
                    Method setId = entityClass.getMethod("setId", long.class);
                    setId.invoke(entity, id);
                }
                lastIds.put(entityClass, Math.max(id, lastId));
                if (!boxes.containsKey(entityClass)) {
                    boxes.put(entityClass, new LinkedHashMap<Long, Object>());
                }
                boxes.get(entityClass).put(id, entity);
                return id;
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException("Not an entity with getId/setId(long): " + entityClass, e);
            }
        }
    }

    /** Every stored object of the class, in the order first saved; empty when there are none. */
    public <T> List<T> getAll(Class<T> entityClass) {
        synchronized (boxes) {
            List<T> all = new ArrayList<>();
            if (boxes.containsKey(entityClass)) {
                for (Object entity : boxes.get(entityClass).values()) {
                    all.add(entityClass.cast(entity));
                }
            }
            return all;
        }
    }

    public void deleteAll(Class<?> entityClass) {
        synchronized (boxes) {
            boxes.remove(entityClass);
        }
    }
}
