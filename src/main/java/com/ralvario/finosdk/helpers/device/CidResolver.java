package com.ralvario.finosdk.helpers.device;

/**
 * Cryptogram information data (9F27) when the card did not return it: taken from the card verification results in the
 * issuer application data (9F10), whose bits 6-5 give the cryptogram type of the first GENERATE AC.
 */
public class CidResolver {

    public byte resolve(byte cvr) {
        // The mask removes sign extension. 0x90 gives 1 (TC), 0x20 gives 2 (ARQC), and 0x30 gives
        // 3, treated as AAC.
        switch ((cvr >> 4) & 0x03) {
            case 1:
                return 0x40; // TC
            case 2:
                return (byte) 0x80; // ARQC
            default:
                return 0x00; // AAC
        }
    }
}
