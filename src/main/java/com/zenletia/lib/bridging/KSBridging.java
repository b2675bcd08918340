/*
 * Empty placeholder class with no members.
 */
package com.zenletia.lib.bridging;

public class KSBridging {}
