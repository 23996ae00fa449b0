/*
 * Stand-in for the print job of an old vendor's Java VM, which no package registry serves.
 * SnbdAppletPrint uses it only on that VM, to set the page size of the print job.
 */
package com.ms.awt;

public interface WPrintJob
{
  void setPageDimensions(int width, int height);
}
