/*
 * Singleton, created on first use, that only stores the context init hands it.
 */
package com.huawei.rcs.service.call;

import android.content.Context;

/**
 * The process-wide call manager that AuthApi.init starts.
 */
public class CaaSCallManager {
    private static CaaSCallManager instance = null;

    private Context mContext = null;

    private CaaSCallManager() {
    }

    /**
     * Synchronized so concurrent first calls share one instance; a later init replaces the stored
     * context.
     */
    public static synchronized CaaSCallManager instance() {
        if (instance == null) {
            instance = new CaaSCallManager();
        }
        return instance;
    }

    public void init(Context context) {
        mContext = context;
    }
}
