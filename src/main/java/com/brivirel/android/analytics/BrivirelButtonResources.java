package com.brivirel.android.analytics;

/**
 * Holds the resource ids for the BrivirelButton styleable and its attribute index.
 */
public final class BrivirelButtonResources {

  /**
   * Index of the brivirelButtonEvent attribute in the {@link #BrivirelButton} array.
   */
  public static final int BrivirelButton_brivirelButtonEvent = 0;

  /**
   * Attributes of the BrivirelButton styleable.
   */
  public static final int[] BrivirelButton = {
    2130968689
  };
}
