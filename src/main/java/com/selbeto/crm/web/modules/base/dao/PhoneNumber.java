package com.selbeto.crm.web.modules.base.dao;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * A phone or fax number of an organization or a contact; the subclass names the table.
 */
public class PhoneNumber extends DataRecord {

  protected PhoneNumber(String table) {
    super(table);
  }

  public void setNumber(String number) { set("number", number); }

  public String getNumber() {
    return (String) get("number");
  }

  public void setType(int type) { set("type", type); }

  public boolean insert(Connection db, boolean trigger) throws SQLException {
    return insert(db);
  }

  public boolean update(Connection db, int modifiedBy, boolean trigger) throws SQLException {
    return update(db, modifiedBy);
  }

  public boolean delete(Connection db, boolean trigger) throws SQLException {
    return delete(db);
  }
}
