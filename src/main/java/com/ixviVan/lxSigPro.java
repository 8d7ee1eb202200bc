package com.ixviVan;

/**
 * Holds the one lgPro every screen shares (one connection, one file list), made on first use.
 */
public class lxSigPro {
    private static lgPro mPro = null;

    /**
     * synchronized so two threads asking at once cannot each create an lgPro.
     */
    public static synchronized lgPro getLogicInstance() {
        if (mPro == null) {
            mPro = new lgPro("lgPro");
        }
        return mPro;
    }
}
