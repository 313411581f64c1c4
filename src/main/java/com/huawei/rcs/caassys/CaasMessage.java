/*
 * Builds a typed key-value message in Java before it is handed to the native layer. Each value
 * sits in one HashMap under a key made of value type, tag and index. So one tag can hold a uint, a
 * long, a string and a byte array at the same time. Adding again with the same type, tag and index
 * replaces the old value. loopGetter walks every entry and hands it to a GetRunner by type, which
 * is how CaasMessageHandle copies the contents into a UspMessage. Overloads without an index use
 * index 0.
 */
package com.huawei.rcs.caassys;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 用于实现组建消息包结构功能的小对象
 */
public class CaasMessage implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Type codes stored in every key; loopGetter also uses them to pick which GetRunner method to
     * call.
     */
    private static final int JVAL_TYPE_UINT     = 1;
    private static final int JVAL_TYPE_STR      = 2;
    private static final int JVAL_TYPE_BSTR     = 3;
    private static final int JVAL_TYPE_ULLONG   = 6;

    private int mMsgType = 0;
    /**
     * Values are Integer, Long, String or byte[]. Each add method pairs its own type code with its
     * own value type, so the casts in loopGetter and the getters always match.
     */
    private HashMap<CaasParaKey, Object> mParaHash = new HashMap<CaasParaKey, Object>();

    /** Message遍历赋值接口
     */
    public interface GetRunner {
        public int doUint(int uiTag,int uiIdx, int uiVal);
        public int doUllong(int uiTag,int uiIdx, long ullVal);
        public int doString(int uiTag,int uiIdx, String strVal);
        public int doByteArray(int uiTag,int uiIdx, byte[] bstrVal);
    }

    public CaasMessage(int msgType) {
        mMsgType = msgType;
    }

    /**
     * Visits entries in HashMap order, which is not insertion order. GetRunner return codes are
     * ignored, and the method returns 0 in every case. A stored null string or array is passed on
     * as null.
     */
    public int loopGetter(GetRunner getter) {
        for (Map.Entry<CaasParaKey, Object> intEntry : mParaHash.entrySet()) {
            CaasParaKey para = intEntry.getKey();
            switch(para.getType()) {
                case JVAL_TYPE_UINT:
                    getter.doUint(para.getTag(), para.getIdx(), (Integer)intEntry.getValue());
                    break;
                case JVAL_TYPE_STR:
                    getter.doString(para.getTag(), para.getIdx(), (String)intEntry.getValue());
                    break;
                case JVAL_TYPE_BSTR:
                    getter.doByteArray(para.getTag(), para.getIdx(), (byte[])intEntry.getValue());
                    break;
                case JVAL_TYPE_ULLONG:
                    getter.doUllong(para.getTag(), para.getIdx(), (Long)intEntry.getValue());
                    break;
                default:
                    break;
            }
        }

        return 0;
    }

    public int getMsgType() {
        return mMsgType;
    }

    public int addUint(int uiTag, int uiVal) {
        return addUint(uiTag, 0, uiVal);
    }

    public int addLong(int uiTag, long lVal) {
        return addLong(uiTag, 0, lVal);
    }

    public int addString(int uiTag, String strVal) {
        return addString(uiTag, 0, strVal);
    }

    public int addByteArray(int uiTag, byte[] bstrVal) {
        return addByteArray(uiTag, 0, bstrVal);
    }

    public int addUint(int uiTag, int uiIdx, int uiVal) {
        mParaHash.put(new CaasParaKey(JVAL_TYPE_UINT, uiTag, uiIdx), uiVal);
        return 0;
    }

    public int addLong(int uiTag, int uiIdx, long lVal) {
        mParaHash.put(new CaasParaKey(JVAL_TYPE_ULLONG, uiTag, uiIdx), lVal);
        return 0;
    }

    public int addString(int uiTag, int uiIdx, String strVal) {
        mParaHash.put(new CaasParaKey(JVAL_TYPE_STR, uiTag, uiIdx), strVal);
        return 0;
    }

    public int addByteArray(int uiTag, int uiIdx, byte[] bstrVal) {
        mParaHash.put(new CaasParaKey(JVAL_TYPE_BSTR, uiTag, uiIdx), bstrVal);
        return 0;
    }

    /**
     * Example: after addUint(5, 7), getUint(5, 0) returns 7. getUint(5, 1, -1) returns -1 because
     * index 1 was never set, and getLong(5, 0) returns 0 because no long is stored under tag 5.
     */
    public int getUint(int uiTag, int uiDft) {
        return getUint(uiTag, 0, uiDft);
    }

    public long getLong(int uiTag, long lDft) {
        return getLong(uiTag, 0, lDft);
    }

    public String getString(int uiTag) {
        return getString(uiTag, 0);
    }

    public byte[] getByteArray(int uiTag) {
        return getByteArray(uiTag, 0);
    }

    public int getUint(int uiTag, int uiIdx, int uiDft) {
        Integer uiVal = (Integer) mParaHash.get(new CaasParaKey(JVAL_TYPE_UINT, uiTag, uiIdx));
        return (uiVal != null ? uiVal.intValue() : uiDft);
    }

    public long getLong(int uiTag, int uiIdx, long lDft) {
        Long lVal = (Long) mParaHash.get(new CaasParaKey(JVAL_TYPE_ULLONG, uiTag, uiIdx));
        return (lVal != null ? lVal.longValue() : lDft);
    }

    /**
     * Returns null both when nothing was stored under this tag and index and when null itself was
     * stored.
     */
    public String getString(int uiTag, int uiIdx) {
        return (String) mParaHash.get(new CaasParaKey(JVAL_TYPE_STR, uiTag, uiIdx));
    }

    public byte[] getByteArray(int uiTag, int uiIdx) {
        return (byte[]) mParaHash.get(new CaasParaKey(JVAL_TYPE_BSTR, uiTag, uiIdx));
    }

    private static class CaasParaKey implements Serializable {
        private static final long serialVersionUID = 1L;
        private int m_uiType = JVAL_TYPE_UINT;
        private int m_uiTag = 0;
        private int m_uiIdx = 0;

        public CaasParaKey(int uiType, int uiTag, int uiIdx) {
            m_uiType = uiType;
            m_uiTag = uiTag;
            m_uiIdx = uiIdx;
        }

        public int getType() {
            return m_uiType;
        }

        public int getTag() {
            return m_uiTag;
        }

        public int getIdx() {
            return m_uiIdx;
        }

        @Override
        public boolean equals(Object o) {
            boolean fRet = false;
            // Equality needs the exact CaasParaKey class and equal type, tag and index. hashCode
            // uses the same three fields, so equal keys always hash alike.
            if (o != null && o.getClass().equals(CaasParaKey.class)) {

                CaasParaKey cmpPara = (CaasParaKey) o;
                if (cmpPara.m_uiType == m_uiType && cmpPara.m_uiTag == m_uiTag && cmpPara.m_uiIdx == m_uiIdx)
                    fRet = true;
            }
            return fRet;
        }

        @Override
        public int hashCode() {
            // Addition binds tighter than shifting, so the type is shifted left by tag + 24 and
            // then by idx + 16. Java uses only the low five bits of each int shift count.
            return (m_uiType << m_uiTag + 24) << m_uiIdx + 16;
        }

        @Override
        public String toString() {
            return "UspKey@" + m_uiType + "-" + m_uiTag + "-" + m_uiIdx;
        }
    }
}
