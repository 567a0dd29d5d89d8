/*
 * Checks the byte-level rules the micro-ATM code rests on by calling library methods directly,
 * with no screen. The tests cover reader frames and their LRC, BER-TLV long-form lengths and
 * multi-byte tags in two TLV libraries, and DE55 built from the card tags the device manager
 * holds. They also cover PbsCommon's encrypted request envelope and the key it takes from a reply.
 */
package com.rentetra;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ralvario.finosdk.encryption.AES_BC;
import com.ralvario.finosdk.encryption.EncryptionUtils;
import com.ralvario.finosdk.fragments.MicroAtmDetailsFragment;
import com.ralvario.finosdk.helpers.device.AF60DeviceManager;
import com.ralvario.finosdk.helpers.device.TlvParser;
import com.ralvario.finosdk.network.ApiResponse;
import com.ralvario.finosdk.network.PbsCommon;
import com.ralvario.finosdk.network.RequestEnvelope;
import com.ralvario.finosdk.utils.HexUtils;
import com.rentevan.pos.library.bluetooth2.BlueManager;
import com.rentevan.pos.library.codec.CodecUtil;
import com.rentevan.pos.library.codec.PacketBuilder;
import com.tortebex.easylink.model.DataModel;
import com.tortebex.easylink.model.TLVDataObject;
import com.tortebex.easylink.util.tlv.TLVUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

/** The byte, TLV and envelope rules the micro-ATM jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class MicroAtmLogicTest {

    @Test
    public void readerFrame_bcdLengthAndLrc_replyChecksumChecked() {
        // Tag 01, a one-byte length and seven value bytes make nine body bytes.
        byte[] body = CodecUtil.hexToBytes(BlueManager.buildTlvField("01", "20250101120000"));
        byte[] f = PacketBuilder.buildPackage('A', 'F', '/', (char) 0xF1, (char) 0x01, (char) 2, body, (char) 3);
        assertEquals("AF", new String(f, 0, 2));
        // The length is two BCD bytes, so 13 is written as 0x00 0x13 rather than 0x0D.
        assertEquals(0x00, f[2]);
        assertEquals(0x13, f[3]);                                  // 4 + 9 body bytes = 13, written as BCD
        byte lrc = 0;
        // The LRC is the XOR of every byte from the length through the body, stopping before the
        // end byte.
        for (int i = 2; i < f.length - 2; i++) lrc ^= f[i];
        // The last argument, 3, is written as the byte just before the LRC.
        assertEquals(3, f[f.length - 2]);
        assertEquals(lrc, f[f.length - 1]);
        // a reply's LRC covers its binary length and payload; one flipped byte fails the check
        String reply = "" + (char) 0 + (char) 2 + "/0" + (char) 3;
        // The reply's two binary length bytes, 0 and 2, announce a two-character payload, and the
        // LRC runs over those four characters.
        char x = 0;
        for (char c : reply.substring(0, 4).toCharArray()) x ^= c;
        assertTrue(CodecUtil.hasValidChecksum(reply + x));
        // XOR with 1 flips one bit of the checksum, which must be rejected.
        assertTrue(!CodecUtil.hasValidChecksum(reply + (char) (x ^ 1)));
    }

    @Test
    public void readerTlv_longFormLengthsAndTwoByteTags() {
        String value = "AB".repeat(130);
        String field = BlueManager.buildTlvField("01", value);
        assertTrue(field.startsWith("018182"));                    // 130 bytes: 81 82
        // The 2 passed to tlvToMap keys the map by two-byte tags such as 9F26 and 5F34.
        Map<String, String> m = CodecUtil.tlvToMap(CodecUtil.parseTlv(CodecUtil.hexToBytes("9F26081122334455667788" + "5F340101")), 2);
        assertEquals("1122334455667788", m.get("9F26"));
        assertEquals("01", m.get("5F34"));
    }

    @Test
    public void de55_fromCardTags_missingCidResolvedFromIad() {
        AF60DeviceManager dev = AF60DeviceManager.getInstance();
        // tlvMap belongs to the singleton, so entries from earlier runs are cleared first.
        dev.tlvMap.clear();
        dev.tlvMap.put(0x9F26, HexUtils.hexToBytes("1122334455667788"));
        dev.tlvMap.put(0x9F10, HexUtils.hexToBytes("06010A03A4A002"));     // CVR byte 2 = A4: bits 6-5 = 10, ARQC
        MicroAtmDetailsFragment f = new MicroAtmDetailsFragment();
        // The map holds 9F26 and 9F10 but neither 9F27 nor 8A; the asserts show how each missing
        // tag is filled.
        String de55 = f.buildField55(new int[]{0x9F26, 0x9F27, 0x8A});
        byte[] b = HexUtils.hexToBytes(de55);
        // 9F26 comes out first, in the requested order, as its tag, length 08 and the eight value
        // bytes.
        assertEquals("9F26081122334455667788", de55.substring(0, 22).toUpperCase());
        assertArrayEquals(HexUtils.hexToBytes("1122334455667788"), TlvParser.findTlv(b, 0, 0x9F26, true));
        assertArrayEquals(new byte[]{(byte) 0x80}, TlvParser.findTlv(b, 0, 0x9F27, true));
        // A missing 8A is written as the two ASCII bytes of Y1.
        assertArrayEquals("Y1".getBytes(), TlvParser.findTlv(b, 0, 0x8A, true));
    }

    @Test
    public void easyLinkTlv_packAndUnpack() {
        // Tag bytes continue while their high bit is set, so DF818006 is one tag, and 81 81 is a
        // long-form length of 129 bytes.
        List<TLVDataObject> l = TLVUtils.unpackTLVs(DataModel.DataType.TRANSACTION_DATA, HexUtils.hexToBytes("9F2701808A023030" + "DF818006" + "8181" + "00".repeat(129)));
        assertEquals(3, l.size());
        // Packing the second object rebuilds its original bytes.
        assertEquals("8A023030", TLVUtils.packTLV(l.get(1)).toUpperCase());
        assertEquals(129, l.get(2).getValue().length);
    }

    @Test
    public void envelope_sealedWithKey_hashOfSequence_replyRotatesKey() throws Exception {
        // renewInstance gives a fresh PbsCommon, so no key or sequence from another test carries
        // over.
        PbsCommon pc = PbsCommon.renewInstance();
        pc.setKey("K1");
        pc.setSequence("132~231");
        pc.setSessionId("S1");
        pc.setHashFields("", "", "0", "", "", "", "", "");
        // The envelope's payloadData and hashValue are both encrypted with the current key K1.
        RequestEnvelope r = pc.buildRequest(2, new JSONObject().put("MethodId", 2), new JSONObject().put("RRN", "9"), "MATM");
        assertTrue(r.valid);
        JSONObject outer = new JSONObject(AES_BC.getInstance().decryptDecode(r.payload.getString("payloadData"), "K1"));
        assertEquals("{\"RRN\":\"9\"}", outer.getString("RequestData"));
        // hashValue is the hash of uuid, key and session id joined by bars; TxnHash inside the
        // payload uses the reverse order.
        String expect = EncryptionUtils.computeHash(pc.getUuid() + "|K1|S1").trim();
        assertEquals(expect, AES_BC.getInstance().decryptDecode(r.payload.getString("hashValue"), "K1").trim());
        assertEquals(EncryptionUtils.computeHash("S1|K1|" + pc.getUuid()).trim(), outer.getString("TxnHash"));
        // the reply: next key and sequence under the uuid, payload under the next key
        JSONObject reply = new JSONObject().put("rc", "0")
                .put("dk", AES_BC.getInstance().encryptEncode("K2", pc.getUuid()))
                .put("seq", AES_BC.getInstance().encryptEncode("132~231", pc.getUuid()))
                .put("payloadResponse", AES_BC.getInstance().encryptEncode("{\"ResponseCode\":\"0\"}", "K2"));
        // Parsing decrypts dk and seq with the uuid, then decrypts payloadResponse with the new
        // key from dk.
        ApiResponse a = pc.parseResponse(reply.toString());
        assertEquals("K2", pc.getKey());
        assertEquals("0", a.json.getString("ResponseCode"));
        // A non-zero rc is returned as the code, with no JSON body.
        assertEquals(5000, pc.parseResponse("{\"rc\":\"5000\"}").code);
        assertNull(pc.parseResponse("{\"rc\":\"5000\"}").json);
        assertNotNull(r.body);
    }
}
