package com.selvibex.communityexpress;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest { 
  public static final class permission {
    public static final String JPUSH_MESSAGE="com.selvibex.communityexpress.permission.JPUSH_MESSAGE";
  }
}
