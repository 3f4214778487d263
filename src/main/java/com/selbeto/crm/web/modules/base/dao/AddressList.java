/*
 * Narrows an address query to rows equal on one column per setter call, with the clauses applied
 * when buildList runs, and deletes the listed rows.
 */
package com.selbeto.crm.web.modules.base.dao;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.function.Supplier;

/**
 * Postal addresses of organizations or contacts.
 */
public class AddressList<T extends Address> extends DataList<T> {

  protected AddressList(Supplier<T> maker) {
    super(maker);
  }

  public void setAddressLine1(String line) { filter("addrline1 = ?", line); }

  public void setAddressLine2(String line) { filter("addrline2 = ?", line); }

  public void setAddressLine3(String line) { filter("addrline3 = ?", line); }

  public void setZipCode(String zip) { filter("postalcode = ?", zip); }

  public void setCity(String city) { filter("city = ?", city); }

  public void setState(String state) { filter("state = ?", state); }

  public void setCountry(String country) { filter("country = ?", country); }

  /**
   * Deletes every address in the list.
   */
  public void delete(Connection db, boolean trigger) throws SQLException {
    // Deletes by each record's id, so only rows already read by buildList are removed; the records
    // stay in this list afterwards.
    for (T address : this) {
      address.delete(db);
    }
  }
}
