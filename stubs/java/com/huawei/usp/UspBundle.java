// Stand-in for the native engine bindings: only the members the SDK calls, with no engine behind
// them. They return success codes, empty values or what the caller passes in.
package com.huawei.usp;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps each added value in a list in the order it was added, with no native side behind it.
 * Entries with the same tag and index are all kept: get returns the first of them, and loopGetter
 * replays every one and ignores what the runner returns. A handle is stored as a one-element
 * long[], so it reaches doHandle and not doUllong, which receives the Long values.
 */
public class UspBundle {
    public interface GetRunner {
        int doUint(Object cookie, int uiTag, int uiIdx, int uiVal);

        int doUllong(Object cookie, int uiTag, int uiIdx, long ullVal);

        int doString(Object cookie, int uiTag, int uiIdx, String strVal);

        int doByteArray(Object cookie, int uiTag, int uiIdx, byte[] bstrVal);

        int doHandle(Object cookie, int uiTag, int uiIdx, long hVal);

        int doBundle(Object cookie, int uiTag, int uiIdx, UspBundle bund);
    }

    /** Values in the order they were added: {tag, index, value}. */
    private final List<Object[]> values = new ArrayList<Object[]>();

    private int add(int uiTag, int uiIdx, Object value) {
        values.add(new Object[] {uiTag, uiIdx, value});
        return UspSys.JUSP_OK;
    }

    protected Object get(int uiTag, int uiIdx) {
        for (Object[] v : values) {
            if ((Integer) v[0] == uiTag && (Integer) v[1] == uiIdx) {
                return v[2];
            }
        }
        return null;
    }

    public int addUint(int uiTag, int uiIdx, int uiVal) {
        return add(uiTag, uiIdx, uiVal);
    }

    public int addUllong(int uiTag, int uiIdx, long ullVal) {
        return add(uiTag, uiIdx, Long.valueOf(ullVal));
    }

    public int addString(int uiTag, int uiIdx, String strVal) {
        return add(uiTag, uiIdx, strVal);
    }

    public int addByteArray(int uiTag, int uiIdx, byte[] bstrVal) {
        return add(uiTag, uiIdx, bstrVal);
    }

    public int addBundle(int uiTag, int uiIdx, UspBundle bund) {
        return add(uiTag, uiIdx, bund);
    }

    public int addHandle(int uiTag, int uiIdx, long hVal) {
        return add(uiTag, uiIdx, new long[] {hVal});
    }

    /** Hands every value, in order, to the runner's method for its type. */
    public void loopGetter(Object cookie, GetRunner runner) {
        for (Object[] v : values) {
            int uiTag = (Integer) v[0];
            int uiIdx = (Integer) v[1];
            Object value = v[2];
            if (value instanceof Integer) {
                runner.doUint(cookie, uiTag, uiIdx, (Integer) value);
            } else if (value instanceof Long) {
                runner.doUllong(cookie, uiTag, uiIdx, (Long) value);
            } else if (value instanceof String) {
                runner.doString(cookie, uiTag, uiIdx, (String) value);
            } else if (value instanceof byte[]) {
                runner.doByteArray(cookie, uiTag, uiIdx, (byte[]) value);
            } else if (value instanceof long[]) {
                runner.doHandle(cookie, uiTag, uiIdx, ((long[]) value)[0]);
            } else if (value instanceof UspBundle) {
                runner.doBundle(cookie, uiTag, uiIdx, (UspBundle) value);
            }
        }
    }
}
