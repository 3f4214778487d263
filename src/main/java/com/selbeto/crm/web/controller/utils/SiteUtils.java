package com.selbeto.crm.web.controller.utils;

import com.selbeto.commons.db.ConnectionPool;
import com.selbeto.crm.config.ApplicationPrefs;
import com.selbeto.crm.web.controller.beans.SiteList;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * Reads the sites that the application serves.
 */
public class SiteUtils {

  /**
   * Every site, the first configured one first.
   */
  public static SiteList getSiteList(ApplicationPrefs prefs, ConnectionPool pool) throws SQLException {
    Connection db = pool.getConnection(prefs.getConnectionElement());
    try {
      SiteList siteList = new SiteList();
      siteList.buildList(db);
      return siteList;
    } finally {
      pool.free(db);
    }
  }
}
