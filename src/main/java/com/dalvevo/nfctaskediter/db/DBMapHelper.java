/*
 * Declares an empty class with no fields or methods.
 */
package com.dalvevo.nfctaskediter.db;

public class DBMapHelper {
}
