package com.alteto.myhodo.objects;

/** A city of the provider search: a lookup item (id/text). */
public class City extends XmlLookup {
}
