/*
 * Maps a postal address onto the columns of a detail table chosen by the subclass's constructor;
 * each setter only stores a value under its column name, and the inherited insert or update then
 * writes exactly those stored columns.
 */
package com.selbeto.crm.web.modules.base.dao;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * A postal address of an organization or a contact; the subclass names the table.
 */
public class Address extends DataRecord {

  protected Address(String table) {
    super(table);
  }

  public void setStreetAddressLine1(String line) { set("addrline1", line); }

  public void setStreetAddressLine2(String line) { set("addrline2", line); }

  public void setStreetAddressLine3(String line) { set("addrline3", line); }

  public void setCity(String city) { set("city", city); }

  public String getCity() {
    return (String) get("city");
  }

  public void setState(String state) { set("state", state); }

  public void setCountry(String country) { set("country", country); }

  /**
   * The zip code goes to the postalcode column, the same column AddressList.setZipCode filters on.
   */
  public void setZip(String zip) { set("postalcode", zip); }

  public void setType(int type) { set("type", type); }

  public void setLatitude(String latitude) { set("latitude", latitude); }

  public void setLongitude(String longitude) { set("longitude", longitude); }

  public boolean insert(Connection db, boolean trigger) throws SQLException {
    return insert(db);
  }
}
