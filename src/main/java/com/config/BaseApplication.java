package com.config;

/**
 * The running application, for code that needs a context outside any screen.
 */
public class BaseApplication {

    public static MiidoApplication2 getInstance() {
        return MiidoApplication2.getInstance();
    }
}
