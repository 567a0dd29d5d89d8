package com.ralvario.finosdk.helpers;

import com.ralvario.finosdk.utils.HexUtils;

/**
 * The PAX pad's data tags the micro-ATM card flow sets and reads through EasyLink: configuration switches
 * (4-byte proprietary tags DF8180xx, one byte of value) and the EMV tags of the transaction.
 */
public class EmvTagIds {
    private static final String SWIPE_ENABLE = "DF818001", PIN_RESET = "DF818002", TDK_INDEX = "DF818003",
            TPK_INDEX = "DF818004", CARD_TYPE = "DF818005", TRACK2 = "DF818006", PAN = "DF818007", ORG_NO = "DF818008",
            TRANS_OPTION = "DF818009", SLEEP_MODE = "DF81800A";

    /**
     * Each setting is the tag, then length 01, then one value byte.
     */
    public byte[] swipeEnableConfig() { return HexUtils.hexToBytes(SWIPE_ENABLE + "0101"); }
    public byte[] pinResetConfig() { return HexUtils.hexToBytes(PIN_RESET + "0100"); }
    public byte[] tdkConfig() { return HexUtils.hexToBytes(TDK_INDEX + "0125"); }
    public byte[] tpkConfig() { return HexUtils.hexToBytes(TPK_INDEX + "0120"); }
    public byte[] sleepModeConfig() { return HexUtils.hexToBytes(SLEEP_MODE + "0100"); }
    /**
     * These arrays hold tags only, with no length or value.
     */
    public byte[] cardTypeTags() { return HexUtils.hexToBytes(CARD_TYPE); }
    public byte[] track2Tags() { return HexUtils.hexToBytes(TRACK2); }
    public byte[] panTags() { return HexUtils.hexToBytes(PAN); }
    /**
     * 9C is the standard EMV transaction type tag.
     */
    public byte[] transTypeTag() { return HexUtils.hexToBytes("9C"); }
    public byte[] orgNoTag() { return HexUtils.hexToBytes(ORG_NO); }
    public byte[] transOptionTag() { return HexUtils.hexToBytes(TRANS_OPTION); }
    /** Cryptogram information and cryptogram of the first GENERATE AC. */
    public byte[] transResultTags() { return HexUtils.hexToBytes("9F279F26"); }
    /** Cryptogram information and authorisation response code after the second GENERATE AC. */
    public byte[] completionTags() { return HexUtils.hexToBytes("9F278A"); }
    /**
     * Returns the same tags as completionTags().
     */
    public byte[] getTagId() { return completionTags(); }
    /** PIN key slot of the TPK for the PIN block. */
    public String pinBlockParams() { return "20"; }
}
