package com.selbeto.crm.web.modules.base.dao;

import java.util.function.Supplier;

/**
 * Phone and fax numbers of organizations or contacts.
 */
public class PhoneNumberList<T extends PhoneNumber> extends DataList<T> {

  protected PhoneNumberList(Supplier<T> maker) {
    super(maker);
  }

  public void setNumber(String number) { filter("number = ?", number); }
}
