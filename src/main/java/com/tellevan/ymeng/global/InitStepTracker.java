/*
 * Records which startup steps have been marked ready in a shared static map, with each access
 * locked on the map itself. A step with no entry counts as not ready, isAllReady needs every enum
 * constant marked, and marks are never cleared here.
 */
package com.tellevan.ymeng.global;

import java.util.HashMap;

public class InitStepTracker {
  public enum InitStep {
    Start,
    Config,
  }

  public static final HashMap<InitStep, Boolean> INIT_STEP_STATES = new HashMap<>();


  public static boolean isAllReady() {
    synchronized (INIT_STEP_STATES) {
      for (InitStep step : InitStep.values()) {
        if (!isReady(step)) {
          return false;
        }
      }
      return true;
    }
  }


  public static boolean isReady(InitStep step) {
    synchronized (INIT_STEP_STATES) {
      Boolean r = INIT_STEP_STATES.get(step);
      return r != null && r;
    }
  }


  public static void markReady(InitStep step) {
    synchronized (INIT_STEP_STATES) {
      INIT_STEP_STATES.put(step,true);
    }
  }
}
