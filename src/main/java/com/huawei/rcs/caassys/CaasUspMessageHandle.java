/*
 * Adapts a UspBundle traversal to a CaasMessage: the GetRunner callbacks for int, long, string and
 * byte-array values add each one to the wrapped message under the same tag and index, and return
 * the message's add result to the bundle. The cookie argument is ignored by every callback.
 */
package com.huawei.rcs.caassys;

import com.huawei.usp.UspBundle;

public class CaasUspMessageHandle implements UspBundle.GetRunner
{
    private CaasMessage mCaasMsg = null;

    public CaasUspMessageHandle(CaasMessage caasMsg)
    {
        mCaasMsg = caasMsg;
    }

    @Override
    public int doUint(Object cookie, int uiTag, int uiIdx, int uiVal)
    {
        return mCaasMsg.addUint(uiTag, uiIdx, uiVal);
    }

    @Override
    public int doUllong(Object cookie, int uiTag, int uiIdx, long ullVal)
    {
        return mCaasMsg.addLong(uiTag, uiIdx, ullVal);
    }

    @Override
    public int doString(Object cookie, int uiTag, int uiIdx, String strVal)
    {
        return mCaasMsg.addString(uiTag, uiIdx, strVal);
    }

    @Override
    public int doByteArray(Object cookie, int uiTag, int uiIdx, byte[] bstrVal)
    {
        return mCaasMsg.addByteArray(uiTag, uiIdx, bstrVal);
    }

    /**
     * Handle and nested-bundle values are not added to the message; both callbacks just return 0.
     */
    @Override
    public int doHandle(Object cookie, int uiTag, int uiIdx, long hVal)
    {
        return 0;
    }

    @Override
    public int doBundle(Object cookie, int uiTag, int uiIdx, UspBundle bund)
    {
        return 0;
    }
}
