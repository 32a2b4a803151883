/*
 * An empty class with no state; as a plain class, its instances compare by identity.
 */
package com.pribenix.base.bean

class OrganOfficeBean
