/*
 * Holds one permission name string as a nested static constant.
 */
package fr.mivozo.taxisbrestois;


public final class Manifest {
  public static final class permission {
    public static final String MAPS_RECEIVE="fr.mivozo.android.gmapv2.permission.MAPS_RECEIVE";
  }
}
