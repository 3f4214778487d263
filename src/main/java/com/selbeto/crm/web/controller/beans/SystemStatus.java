package com.selbeto.crm.web.controller.beans;

import com.selbeto.commons.db.ConnectionElement;
import com.selbeto.commons.db.ConnectionPool;
import com.selbeto.commons.web.mvc.actions.ActionContext;
import com.selbeto.crm.workflow.ObjectHookManager;

/**
 * The state that one instance keeps for the application's life: its id, which scopes its
 * lookups, and its object hook manager.
 */
public class SystemStatus {

  private final int instanceId;
  private final ObjectHookManager objectHookManager = new ObjectHookManager();

  public SystemStatus(int instanceId) {
    this.instanceId = instanceId;
  }

  public int getInstanceId() {
    return instanceId;
  }

  public ObjectHookManager getObjectHookManager() {
    return objectHookManager;
  }

  /**
   * Hands an object event (1 inserted, 2 updated, 3 deleted) to the object hook manager.
   */
  public void processHook(ActionContext context, int action, Object previousObject, Object object, ConnectionPool pool, ConnectionElement element) {
    objectHookManager.process(context, action, previousObject, object);
  }
}
