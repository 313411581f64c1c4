// Stand-in for the native engine bindings: only the members the SDK calls, with no engine behind
// them. They return success codes, empty values or what the caller passes in.
package com.huawei.sci;

import android.content.Context;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileUtils {
    public static void createDir(String path) { new File(path).mkdirs(); }
    public static String getAppPath(Context context) { return context.getApplicationInfo().dataDir; }
    public static List<String> getLoginedUserList(Context context) { return new ArrayList<String>(); }
}
