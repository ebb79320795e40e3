/*
 * Stand-in for the device OAID SDK (com.bun.miitmdid), not the real library: a plain Java
 * replacement with just what the Mdid*Instance readers look up by name. A supplier holding one
 * OAID; null means not supported.
 */
package com.bun.miitmdid.interfaces;

public class IdSupplierImpl implements IdSupplier {

    private final String oaid;

    public IdSupplierImpl(String oaid) {
        this.oaid = oaid;
    }

    @Override
    public boolean isSupported() {
        return oaid != null;
    }

    @Override
    public String getOAID() {
        return oaid;
    }
}
