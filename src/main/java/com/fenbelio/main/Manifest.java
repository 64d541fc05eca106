/*
 * Holds the custom permission name string used for push messages here.
 */
package com.fenbelio.main;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE="com.fenbelio.main.permission.JPUSH_MESSAGE";
  }
}
