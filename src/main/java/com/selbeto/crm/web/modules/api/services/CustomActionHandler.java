package com.selbeto.crm.web.modules.api.services;

import com.selbeto.crm.web.modules.api.beans.TransactionItem;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * Handles one API action named in WEB-INF/services/actions.properties.
 */
public interface CustomActionHandler {

  /**
   * Carries out the transaction; true when it succeeded.
   */
  boolean process(TransactionItem tItem, Connection db) throws Exception;

  boolean status(TransactionItem tItem, Connection db) throws SQLException;
}
