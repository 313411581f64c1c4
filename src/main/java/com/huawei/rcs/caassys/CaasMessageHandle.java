/*
 * Turns a CaasMessage into a native UspMessage and sends it. sendMessage builds the UspMessage
 * header from the instance, destination module, resource IDs and the CaasMessage type. loopGetter
 * then drives LoopCaasBundle, which copies each typed value across under the same tag and index.
 */
package com.huawei.rcs.caassys;

import com.huawei.usp.UspMessage;

public class CaasMessageHandle {
    private static class LoopCaasBundle implements CaasMessage.GetRunner {
        private UspMessage mUspMsg = null;

        public LoopCaasBundle(UspMessage uspMsg) {
            mUspMsg = uspMsg;
        }

        @Override
        public int doUint(int uiTag, int uiIdx, int uiVal) {
            return mUspMsg.addUint(uiTag, uiIdx, uiVal);
        }

        @Override
        public int doUllong(int uiTag, int uiIdx, long ullVal) {
            return mUspMsg.addUllong(uiTag, uiIdx, ullVal);
        }

        @Override
        public int doString(int uiTag, int uiIdx, String strVal) {
            return mUspMsg.addString(uiTag, uiIdx, strVal);
        }

        @Override
        public int doByteArray(int uiTag, int uiIdx, byte[] bstrVal) {
            return mUspMsg.addByteArray(uiTag, uiIdx, bstrVal);
        }
    }

    public static boolean sendMessage(CaasMessage caasMsg, int uiInstId, int uiDstPid, int uiSrcResId, int uiDstResId) {
        UspMessage uspMsg = new UspMessage(uiInstId, uiDstPid, uiSrcResId, uiDstResId, caasMsg.getMsgType());
        caasMsg.loopGetter(new LoopCaasBundle(uspMsg));
       // send's return value is not passed on; sendMessage returns true whenever it gets past this
       // call.
       uspMsg.send();
        return true;
    }
}
