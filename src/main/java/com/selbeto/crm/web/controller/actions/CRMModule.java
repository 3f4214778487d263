package com.selbeto.crm.web.controller.actions;

/**
 * What the CRM's action modules share.
 */
public class CRMModule {

  /**
   * Separator used to build file library paths.
   */
  public static final String fs = System.getProperty("file.separator");
}
