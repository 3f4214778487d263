package com.selbeto.crm.web.modules.admin.dao;

import com.selbeto.commons.db.DatabaseUtils;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * Looks up the users of an instance.
 */
public class UserList {

  /**
   * The id of the instance's default user, -1 if it has none.
   */
  public static int retrieveInstanceDefaultUser(Connection db, int instanceId) throws SQLException {
    return DatabaseUtils.queryInt(db, "SELECT id FROM users WHERE default_user = TRUE AND instance_id = ?", instanceId);
  }
}
