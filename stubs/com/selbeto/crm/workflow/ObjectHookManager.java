package com.selbeto.crm.workflow;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Stand-in for the business-process engine that object hooks feed; that engine is not part of
 * this code. It only logs each object event handed to it.
 */
public class ObjectHookManager {

  private static Log LOG = LogFactory.getLog(ObjectHookManager.class);

  public void process(Object context, int action, Object previousObject, Object object) {
    LOG.info("Object event " + action + ": " + (object != null ? object : previousObject));
  }
}
