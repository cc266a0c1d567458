/*
 * Holds a single package-private service_category String with no accessors, so only code in the
 * same package can set or read it.
 */
package com.alteto.myhodo.objects;

public class Other_service_obj {
    String service_category;
}
