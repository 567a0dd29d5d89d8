package app.codec;

import app.text.StringUtil;

public final class PackageOrder {
    public static byte[] buildPackage(char cIdentifierOne, char cIdentifierTwo, char cCommandIdentifier,
                                      char cPackReserve, char cPackNumber, char cPackTotal, byte[] data, char cLrc) {
        int tLen = 4;
        if (null != data) {
            tLen = 4 + data.length;
        }
        String strValue = "" + tLen;
        if (strValue.length() < 4) {
            for (int i = strValue.length(); i < 4; ++i) {
                strValue = StringUtil.concatStrings("0", strValue);
            }
        }
        char[] mCharas = CharUtils.bytesToChars(CharUtils.hexToBytes(strValue));
        String sLength = "" + (char) mCharas[0] + mCharas[1];
        // LENGTH ID CRC LRC.
        String strData = sLength + "/" + cPackReserve + cPackNumber + cPackTotal;
        byte[] mData = CharUtils.stringToBytes(strData);
        int mDataLen = mData.length;
        int strLen1 = 0;
        if (data != null) {
            strLen1 = data.length;
        }
        byte[] data3 = new byte[mDataLen + strLen1];
        System.arraycopy(mData, 0, data3, 0, mDataLen);
        if (data != null)
            System.arraycopy(data, 0, data3, mDataLen, strLen1);
        char cLrcTemp = CharUtils.xorChecksum(data3);
        CharUtils.logDebug("AFPackageOrder", "cLrc::" + cLrcTemp + ">>>(int) cLrc::" + (int) cLrcTemp);
        byte[] data1 = CharUtils.stringToBytes("AF");
        int dataLen1 = data1.length;
        byte[] data2 = CharUtils.stringToBytes("\u0003" + cLrcTemp);
        int dataLen2 = data2.length;
        byte[] mysend = new byte[dataLen1 + mDataLen + strLen1 + dataLen2];
        System.arraycopy(data1, 0, mysend, 0, dataLen1);
        System.arraycopy(mData, 0, mysend, dataLen1, mDataLen);
        if (data != null)
            System.arraycopy(data, 0, mysend, dataLen1 + mDataLen, strLen1);
        System.arraycopy(data2, 0, mysend, dataLen1 + mDataLen + strLen1, dataLen2);
        return mysend;
    }
}
