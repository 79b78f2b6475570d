/*
 * Holds the SDK's fixed version name and numeric version code, exposed through two static getters.
 */
package com.eltator.gamesdk;

public class TwVersion {
      private static final String VersionName = "5.0.7";
      private static final int VersionCode = 507;
      public static String getVersionName() {
            return VersionName;
      }

      public static int getVersionCode() {
            return VersionCode;
      }
}
