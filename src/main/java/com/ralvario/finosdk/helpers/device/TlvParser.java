/*
 * Decodes BER-TLV style byte lists such as EMV chip data. Each entry holds a tag of one to four
 * bytes, then a length that is one byte or 0x81 plus one byte, then the value. parseTlvs walks
 * every top-level entry from an offset, logging each one and optionally filling a map from tag to
 * value. findTlvValue walks the same way until a tag matches, then returns that entry's value or
 * the whole entry; findTlv is its value-only form. Constructed values are stepped over and not
 * searched inside, and truncated input ends the walk through a caught exception.
 */
package com.ralvario.finosdk.helpers.device;

import com.ralvario.finosdk.utils.HexUtils;
import android.util.Log;

import java.util.HashMap;

public class TlvParser {

    // Walks the TLV list, logging each entry and collecting non-empty values into tags; always returns null
    public static byte[] parseTlvs(String logName, String logPreFix, byte[] emvData, int dataOffset, HashMap<Integer, byte[]> tags, boolean logEnable)
    {
        int i, tag, len, offset;

        try {
            offset = dataOffset;
            while(offset < emvData.length)
            {
                i = offset;

                // tag length: low five bits 0x1F mean a multi-byte tag, a set high bit means another tag byte follows
                if(((emvData[i]&0x1F) == 0x1F) && ((emvData[i+1]&0x80) == 0x80) && ((emvData[i+2]&0x80) == 0x80))
                {
                    // The tag int is built from its raw bytes, so a matching tag passed to
                    // findTlvValue must use the same packing, for example 0x9F02.
                    tag = ((emvData[i]&0xFF) << 24) + ((emvData[i+1]&0xFF) << 16) + ((emvData[i+2]&0xFF) << 8) + (emvData[i+3]&0xFF);

                    i+=4;
                }
                else if(((emvData[i]&0x1F) == 0x1F) && ((emvData[i+1]&0x80) == 0x80))
                {
                    tag = (((emvData[i]&0xFF) << 16) + ((emvData[i+1]&0xFF) << 8) + (emvData[i+2]&0xFF)) & 0xFFFFFF;

                    i+=3;
                }
                else if((emvData[i]&0x1F) == 0x1F)
                {
                    // Example: bytes 9F 02 take this branch because 0x02 has its high bit clear;
                    // (-97 << 8) + 2 masked with 0xFFFF gives 0x9F02, and i moves past both bytes.
                    tag = ((emvData[i] << 8) + (emvData[i+1])) & 0xFFFF;

                    i+=2;
                }
                else
                {
                    tag = (emvData[i]&0xFF);

                    i+=1;
                }

                // 0x81 prefixes a one-byte length
                len = (emvData[i]&0xFF);
                // Example: length bytes 81 90 give len 0x90, which is 144, and i ends up past both
                // bytes.
                if(len == 0x81)
                {
                    i += 1;
                    len = (emvData[i]&0xFF);
                }

                i += 1;
                // If the length runs past the array end, arraycopy throws; the catch below then
                // stops parsing, and any entries added earlier stay in the map.
                byte[] value = new byte[len];
                System.arraycopy(emvData, i, value, 0, len);

                if(logEnable)
                {
                    if(tag <= 0xFFFF)
                    {
                        Log.i(logName, logPreFix+String.format("%02X  \t%02X",tag, len) + "  "+HexUtils.bytesToHex(value));
                    }
                    else
                    {
                        Log.i(logName, logPreFix+String.format("%04X  \t%02X",tag, len) + "  "+HexUtils.bytesToHex(value));
                    }
                }

                // Zero-length values are logged but not stored, and a repeated tag overwrites the
                // earlier value in the map.
                if(tags != null && len>0)
                {
                    tags.put(tag, value);
                }

                // The next entry starts right after this value, so nested templates are logged as
                // one opaque value.
                offset = i+len;
            }
        }
        catch(Exception err)
        {
            err.printStackTrace();
        }
        return null;
    }

    // tagRet 1 returns only the value, anything else the whole TLV; without recurse only the first entry is checked
    public static byte[] findTlvValue(byte[] emvData, int dataOffset, int tag, int tagRet, boolean recurse)
    {
        int i, tmpTag, len, tmpOffset;

        try {
            tmpOffset = dataOffset;
            while(tmpOffset < emvData.length)
            {
                // With recurse false, a mismatch on the first entry returns null instead of moving
                // on to the next sibling.
                if(!recurse && tmpOffset!=dataOffset){
                    return null;
                }
                i = tmpOffset;

                if(((emvData[i]&0x1F) == 0x1F) && ((emvData[i+1]&0x80) == 0x80) && ((emvData[i+2]&0x80) == 0x80))
                {
                    tmpTag = ((emvData[i]&0xFF) << 24) + ((emvData[i+1]&0xFF) << 16) + ((emvData[i+2]&0xFF) << 8) + (emvData[i+3]&0xFF);

                    i+=4;
                }
                else if(((emvData[i]&0x1F) == 0x1F) && ((emvData[i+1]&0x80) == 0x80))
                {
                    tmpTag = (((emvData[i]&0xFF) << 16) + ((emvData[i+1]&0xFF) << 8) + (emvData[i+2]&0xFF)) & 0xFFFFFF;

                    i+=3;
                }
                else if((emvData[i]&0x1F) == 0x1F)
                {
                    tmpTag = ((emvData[i] << 8) + (emvData[i+1])) & 0xFFFF;

                    i+=2;
                }
                else
                {
                    tmpTag = (emvData[i]&0xFF);

                    i+=1;
                }

                len = (emvData[i]&0xFF);
                if(len == 0x81)
                {
                    i += 1;
                    len = (emvData[i]&0xFF);
                }

                i += 1;

                if(tmpTag == tag){

                    byte[] value;
                    if(tagRet == 1) {
                        value = new byte[len];
                        System.arraycopy(emvData, i, value, 0, len);
                    }else{
                        // Example: tag 9F02 with length 06 at offset 0 leaves i at 3, so totallen
                        // is 6 + 3 - 0 = 9 bytes, covering tag, length and value.
                        int totallen = len + i - tmpOffset;
                        value = new byte[totallen];
                        System.arraycopy(emvData, tmpOffset, value, 0, totallen);
                    }

                    return value;
                }

                // The walk moves on to the next sibling; the value bytes of a constructed entry
                // are never searched.
                tmpOffset = i+len;
            }
        }
        catch(Exception err)
        {
            // Truncated data ends the search here, and null is returned just as it is when no tag
            // matches.
            err.printStackTrace();
        }
        return null;
    }

    public static byte[] findTlv(byte[] emvData, int dataOffset, int tag, boolean recurse)
    {
        // tagRet 1 returns only the value bytes, with none of the tag or length bytes.
        return findTlvValue(emvData, dataOffset, tag, 1, recurse);
    }


}
