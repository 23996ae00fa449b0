/*
 * Stand-in for the privilege manager of an old browser's Java VM, which no package registry
 * serves. SnbdAppletPrint asks it for print access only on that VM; elsewhere there is no
 * privilege to grant, so the request does nothing.
 */
package netscape.security;

public class PrivilegeManager
{
  public static void enablePrivilege(String target)
  {
  }
}
