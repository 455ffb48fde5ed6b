/*
 * Holds the app's custom permission name as a string constant.
 */
package com.selvanex.nees;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE = "com.selvanex.nees.permission.JPUSH_MESSAGE";
  }
}
