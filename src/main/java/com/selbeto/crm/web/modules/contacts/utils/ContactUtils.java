package com.selbeto.crm.web.modules.contacts.utils;

import com.selbeto.crm.web.controller.utils.ListFactory;
import com.selbeto.crm.web.modules.base.dao.RecordCache;
import com.selbeto.crm.web.modules.contacts.dao.Contact;
import com.selbeto.crm.web.modules.contacts.dao.ContactList;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * Reads contacts with their email addresses, phone numbers and addresses, and hands them out.
 */
public class ContactUtils {

  private static final RecordCache<Contact> cache = new RecordCache<>();

  public static void populateContactData(Connection db, int contactId, int instanceId) throws SQLException {
    cache.populate(db, (ContactList) ListFactory.createList(ContactList.class, instanceId), contactId, instanceId);
  }

  /**
   * The contact as populateContactData last read it.
   */
  public static Contact loadContact(int contactId, int instanceId) {
    return cache.load(contactId, instanceId);
  }
}
