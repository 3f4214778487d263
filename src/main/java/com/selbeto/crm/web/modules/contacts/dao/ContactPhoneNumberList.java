/*
 * Reads contact_phone rows as ContactPhoneNumber objects; setContactId limits them to one contact,
 * and the inherited setNumber limits them to one number.
 */
package com.selbeto.crm.web.modules.contacts.dao;

import com.selbeto.crm.web.modules.base.dao.PhoneNumberList;

/**
 * Phone and fax numbers of contacts.
 */
public class ContactPhoneNumberList extends PhoneNumberList<ContactPhoneNumber> {

  public ContactPhoneNumberList() {
    super(ContactPhoneNumber::new);
  }

  public void setContactId(int contactId) { filter("contact_id = ?", contactId); }
}
