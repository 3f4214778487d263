package com.selbeto.crm.web.utils;

import com.selbeto.commons.db.DatabaseUtils;
import com.selbeto.commons.text.StringUtils;
import com.selbeto.crm.web.controller.beans.SystemStatus;
import com.selbeto.crm.web.modules.base.dao.DataRecord;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * Resolves entries of the lookup tables (code, description, instance_id).
 */
public class LookupList {

  /**
   * The code of the instance's entry whose code is id, else of the one whose description is
   * description, else of a new entry with that description; -1 when neither is given.
   */
  public static int getTypeId(SystemStatus systemStatus, Connection db, String description, String id, String table) throws SQLException {
    int instanceId = systemStatus.getInstanceId();
    int code = -1;
    if (StringUtils.hasText(id)) {
      code = DatabaseUtils.queryInt(db, "SELECT code FROM " + table + " WHERE code = ? AND instance_id = ?", Integer.parseInt(id), instanceId);
    }
    if (code == -1 && StringUtils.hasText(description)) {
      code = DatabaseUtils.queryInt(db, "SELECT code FROM " + table + " WHERE description = ? AND instance_id = ?", description, instanceId);
      if (code == -1) {
        DataRecord entry = new DataRecord(table);
        entry.set("description", description);
        entry.setInstanceId(instanceId);
        entry.insert(db);
        code = entry.getId();
      }
    }
    return code;
  }
}
