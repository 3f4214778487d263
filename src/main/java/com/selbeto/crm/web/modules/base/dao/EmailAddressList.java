/*
 * Narrows a detail table's email rows to one exact address; a null address adds no clause at all.
 */
package com.selbeto.crm.web.modules.base.dao;

import java.util.function.Supplier;

/**
 * Email addresses of organizations or contacts.
 */
public class EmailAddressList<T extends EmailAddress> extends DataList<T> {

  protected EmailAddressList(Supplier<T> maker) {
    super(maker);
  }

  public void setEmailAddress(String email) { filter("email = ?", email); }
}
