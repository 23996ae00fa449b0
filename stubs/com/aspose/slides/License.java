/*
 * Stand-in for the outside presentation renderer's licence. The outside product's licence check
 * stays in force: this stand-in refuses every licence.
 */
package com.aspose.slides;

import java.io.InputStream;

public class License
{
  public void setLicense(InputStream input) throws Exception
  {
    throw new Exception("licence refused");
  }
}
