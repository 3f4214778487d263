package com.selbeto.crm.web.controller.beans;

import com.selbeto.commons.db.DatabaseUtils;
import com.selbeto.crm.web.modules.base.dao.DataRecord;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * A site: the virtual host that one instance (tenant) is served under.
 */
public class Site extends DataRecord {

  public Site() {
    super("sites");
  }

  public String getVirtualHost() {
    return (String) get("virtual_host");
  }

  public void setVirtualHost(String virtualHost) { set("virtual_host", virtualHost); }

  public int getInstanceId() {
    return (Integer) get("instance_id");
  }

  /**
   * Inserts the site under a new instance id.
   */
  @Override
  public boolean insert(Connection db) throws SQLException {
    setInstanceId(DatabaseUtils.queryInt(db, "SELECT COALESCE(MAX(instance_id), 0) + 1 FROM sites"));
    return super.insert(db);
  }
}
