/*
 * Routes payment requests to the pay plugin obtained from PluginFactory. init must run before pay,
 * otherwise pay silently does nothing.
 */
package com.mivovia.jhsdk.plugins;

import com.mivovia.jhsdk.IPay;
import com.mivovia.jhsdk.PluginFactory;
import com.mivovia.jhsdk.bean.STJHPayParams;

public class STJHPay{
    private static STJHPay instance;

    private IPay payComponent;

    public static STJHPay getInstance() {
        if (instance == null) {
            instance = new STJHPay();
        }
        return instance;
    }

    public void init() {
        // 2 = pay plugin type
        this.payComponent = (IPay)PluginFactory.getInstance().initComponent(2);
    }

    /**
     * Returns without effect while no plugin is held, which covers both a missing init and a null
     * from the factory.
     */
    public void pay(STJHPayParams data) {
        if (this.payComponent == null) {
            return;
        }
        this.payComponent.pay(data);
    }
}
