package com.selbeto.crm.indexer;

/**
 * A record for the indexer: action 1 adds or replaces its document, action 2 deletes it.
 */
public class IndexEvent {

  private final Object item;
  private final int action;
  private final int instanceId;

  public IndexEvent(Object item, int action, int instanceId) {
    this.item = item;
    this.action = action;
    this.instanceId = instanceId;
  }

  public Object getItem() {
    return item;
  }

  public int getAction() {
    return action;
  }

  public int getInstanceId() {
    return instanceId;
  }
}
