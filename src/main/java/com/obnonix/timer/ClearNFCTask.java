/*
 * Declares an empty class with no fields or methods.
 */
package com.obnonix.timer;

public class ClearNFCTask {
}
