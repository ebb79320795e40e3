/*
 * Stand-in for the device OAID SDK (com.bun.miitmdid), not the real library: a plain Java
 * replacement with just what the Mdid*Instance readers look up by name. The 1.0.10 listener.
 */
package com.bun.miitmdid.core;

import com.bun.miitmdid.supplier.IdSupplier;

public interface IIdentifierListener {
    void OnSupport(boolean isSupport, IdSupplier supplier);
}
