/*
 * Stand-in for the device OAID SDK (com.bun.miitmdid), not the real library: a plain Java
 * replacement with just what the Mdid*Instance readers look up by name. Only its presence is
 * checked (the 2.0 SDK).
 */
package com.bun.miitmdid.core;

public class CertChecker {
}
