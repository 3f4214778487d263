package com.selbeto.crm.web.modules.concourseconnect.utils;

import com.selbeto.commons.db.DatabaseUtils;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * Looks up what connected profiles map to.
 */
public class ConnectUtils {

  /**
   * The id of the relationship type between the two categories for the user level, -1 if there
   * is none.
   */
  public static int getRelationshipTypeFromUserLevel(Connection db, int userLevel, int categoryIdMapsFrom, int categoryIdMapsTo, int instanceId) throws SQLException {
    return DatabaseUtils.queryInt(db, "SELECT id FROM relationship_type WHERE user_level = ? AND category_id_maps_from = ? AND category_id_maps_to = ? AND instance_id = ?",
        userLevel, categoryIdMapsFrom, categoryIdMapsTo, instanceId);
  }
}
