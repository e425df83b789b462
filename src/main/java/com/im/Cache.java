/*
 * Holds one process-wide mutable flag, check, which starts as true.
 */
package com.im;

public class Cache {
public static boolean check = true;
}
