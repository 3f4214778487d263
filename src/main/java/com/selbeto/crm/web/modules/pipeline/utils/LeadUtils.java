package com.selbeto.crm.web.modules.pipeline.utils;

import com.selbeto.commons.db.DatabaseUtils;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * Work on leads that become contacts.
 */
public class LeadUtils {

  /**
   * Removes the contact's duplicate email and phone rows (the same value twice), keeping the
   * oldest.
   */
  public static void cleanUpContact(Connection db, int contactId, int instanceId) throws SQLException {
    for (String[] detail : new String[][] {{"contact_emailaddress", "email"}, {"contact_phone", "number"}}) {
      DatabaseUtils.execute(db, "DELETE FROM " + detail[0] + " d WHERE contact_id = ? AND instance_id = ? AND EXISTS (SELECT 1 FROM "
          + detail[0] + " o WHERE o.contact_id = d.contact_id AND o." + detail[1] + " = d." + detail[1] + " AND o.id < d.id)", contactId, instanceId);
    }
  }
}
