package com.selbeto.crm.web.modules.admin.dao;

import com.selbeto.commons.db.DatabaseUtils;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * Looks up the access types of an instance.
 */
public class AccessTypeList {

  /**
   * The id of the access type for the module and rule, -1 if there is none.
   */
  public static int getCodeForModuleIdAndRuleId(Connection db, int moduleId, int ruleId, int instanceId) throws SQLException {
    return DatabaseUtils.queryInt(db, "SELECT id FROM access_types WHERE module_id = ? AND rule_id = ? AND instance_id = ?", moduleId, ruleId, instanceId);
  }
}
