package com.huawei.rcs.call.provider;

import android.net.Uri;

/**
 * Names of the call log table that CallLogsProvider serves.
 */
public class CallLogConsts {
    public static final class Calls {
        /**
         * Taken from the provider's authority when this class is first loaded, so after setAuth has
         * run in CallApi.initiateApi.
         */
        public static final Uri CONTENT_URI = Uri.parse("content://" + CallLogsProvider.getAuthority() + "/"
                + CallLogsProvider.TABLE_CALLS);
    }
}
