package com.huawei.rcs.call;

import android.net.Uri;

/**
 * Names of the eab_calllog table that RichAddressBookProvider serves.
 */
public class RichCalllogData {
    public static final Uri CONTENT_URI = Uri.withAppendedPath(RichAddressBookProvider.getAuthrutyUri(), "calllog");
}
