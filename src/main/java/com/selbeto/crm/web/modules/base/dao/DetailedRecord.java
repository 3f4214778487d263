package com.selbeto.crm.web.modules.base.dao;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;

/**
 * An organization or a contact: a record whose email addresses, phone numbers and addresses are
 * rows of their own, held here once buildDetails has read them.
 */
public abstract class DetailedRecord extends DataRecord {

  private final String parentColumn;
  private final EmailAddressList<?> emailAddressList;
  private final PhoneNumberList<?> phoneNumberList;
  private final AddressList<?> addressList;

  protected DetailedRecord(String table, String parentColumn, EmailAddressList<?> emailAddressList,
                           PhoneNumberList<?> phoneNumberList, AddressList<?> addressList) {
    super(table);
    this.parentColumn = parentColumn;
    this.emailAddressList = emailAddressList;
    this.phoneNumberList = phoneNumberList;
    this.addressList = addressList;
  }

  public abstract String getName();

  public void setSource(int source) { set("source", source); }

  public void setConnectUniqueId(String connectUniqueId) { set("connect_unique_id", connectUniqueId); }

  public void setConnectInstanceId(int connectInstanceId) { set("connect_instance_id", connectInstanceId); }

  /**
   * Reads this record's email addresses, phone numbers and addresses.
   */
  public void buildDetails(Connection db) throws SQLException {
    for (DataList<?> list : List.of(emailAddressList, phoneNumberList, addressList)) {
      list.filter(parentColumn + " = ?", id);
      list.buildList(db);
    }
  }

  public EmailAddressList<?> getEmailAddressList() {
    return emailAddressList;
  }

  public PhoneNumberList<?> getPhoneNumberList() {
    return phoneNumberList;
  }

  public AddressList<?> getAddressList() {
    return addressList;
  }
}
