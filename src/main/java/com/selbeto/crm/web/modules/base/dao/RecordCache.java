package com.selbeto.crm.web.modules.base.dao;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Records read with their details, by instance and id, for the utils that populate and load
 * organizations and contacts.
 */
public class RecordCache<T extends DetailedRecord> {

  private final Map<String, T> records = new ConcurrentHashMap<>();

  /**
   * Reads the record with this id from the list's table, with its details, into the cache.
   */
  public void populate(Connection db, DataList<T> list, int id, int instanceId) throws SQLException {
    list.filter("id = ?", id);
    list.buildList(db);
    for (T record : list) {
      record.buildDetails(db);
      records.put(instanceId + ":" + id, record);
    }
  }

  public T load(int id, int instanceId) {
    return records.get(instanceId + ":" + id);
  }
}
