package com.selbeto.crm.web.controller.utils;

import com.selbeto.crm.web.modules.base.dao.DataList;

/**
 * Makes the lists of an instance.
 */
public class ListFactory {

  /**
   * A new list of the class, limited to the instance.
   */
  public static DataList<?> createList(Class<?> listClass, int instanceId) {
    try {
      DataList<?> list = (DataList<?>) listClass.getDeclaredConstructor().newInstance();
      list.setInstanceId(instanceId);
      return list;
    } catch (ReflectiveOperationException e) {
      throw new IllegalArgumentException("Not a list: " + listClass, e);
    }
  }
}
