/*
 * Stand-in for the device OAID SDK (com.bun.miitmdid), not the real library: a plain Java
 * replacement with just what the Mdid*Instance readers look up by name. The empty supplier of the
 * 2.0 SDK (not supported).
 */
package com.bun.miitmdid.pojo;

public class IdSupplierImpl extends com.bun.miitmdid.interfaces.IdSupplierImpl {

    public IdSupplierImpl() {
        super(null);
    }
}
