/*
 * Maps each CommandId to the two bytes, code and mode, that start its request frame. The static
 * EnumMap is filled lazily: getTable calls init before returning the map, and init is the only
 * place entries are created. Entries are immutable pairs whose first byte groups the commands: the
 * ICC commands share 0x82, the MAG commands 0x83, the PICC commands 0x84, the key writes 0x81 and
 * the rest 0x80.
 */
package com.tortebex.easylink.command;

import java.util.EnumMap;
import java.util.Map;

/** EasyLink command codes: each command is [code][mode] at the head of its request frame. */
public class CommandTable {

    /**
     * Keys of the table; each of the 38 constants gets exactly one entry in init.
     */
    public enum CommandId {
        CMD_COMM_CONNECT, CMD_COMM_DISCONNECT, CMD_UI_SHOW_PAGE, CMD_GET_PIN_BLOCK, CMD_ENCRYPT_DATA,
        CMD_CALCULATE_MAC, CMD_GET_RANDOM_SESSION_KEY, CMD_INCREASE_KSN, CMD_TRANS_START, CMD_TRANS_COMPLETE,
        CMD_PARAM_SET_DATA, CMD_PARAM_GET_DATA, CMD_TMS_DOWNLOAD_FILE, CMD_SWITCH_COMM_MODE, CMD_RUN_THIRD_PARTY_APP_EVENT,
        CMD_WRITE_KEY, CMD_WRITE_TIK, CMD_WRITE_ENCRYPTED_TIK,
        CMD_ICC_OPEN, CMD_ICC_CLOSE, CMD_ICC_DETECT, CMD_ICC_INIT, CMD_ICC_EXCHANGE,
        CMD_MAG_OPEN, CMD_MAG_CLOSE, CMD_MAG_RESET, CMD_MAG_SWIPED, CMD_MAG_READ,
        CMD_PICC_OPEN, CMD_PICC_CLOSE, CMD_PICC_DETECT, CMD_PICC_REMOVE, CMD_PICC_LIGHT, CMD_PICC_CMD_EXCHANGE,
        CMD_PICC_M1_AUTHORITY, CMD_PICC_M1_OPERATE, CMD_PICC_M1_READBLOCK, CMD_PICC_M1_WRITEBLOCK
    }

    /**
     * Shared by all callers; an EnumMap iterates in enum declaration order.
     */
    private static final Map<CommandId, CommandTable> table = new EnumMap<>(CommandId.class);
    private final byte code;
    private final byte mode;

    /**
     * Takes ints so values like 0x80 can be written without casts; the byte cast stores 0x80 as
     * -128, which is still the 0x80 bit pattern when sent.
     */
    private CommandTable(int code, int mode) {
        this.code = (byte) code;
        this.mode = (byte) mode;
    }

    public static void init() {
        // Every getTable call passes through here, so this check keeps later calls from rebuilding
        // the map.
        if (!table.isEmpty()) return;
        // For example, a CommandMessage built from this entry starts with the bytes 80 00,
        // followed by any request data.
        put(CommandId.CMD_COMM_CONNECT, 0x80, 0x00);
        put(CommandId.CMD_COMM_DISCONNECT, 0x80, 0x01);
        put(CommandId.CMD_UI_SHOW_PAGE, 0x80, 0x10);
        put(CommandId.CMD_GET_PIN_BLOCK, 0x80, 0x20);
        put(CommandId.CMD_ENCRYPT_DATA, 0x80, 0x21);
        put(CommandId.CMD_CALCULATE_MAC, 0x80, 0x22);
        put(CommandId.CMD_GET_RANDOM_SESSION_KEY, 0x80, 0x23);
        put(CommandId.CMD_INCREASE_KSN, 0x80, 0x24);
        put(CommandId.CMD_TRANS_START, 0x80, 0x30);
        put(CommandId.CMD_TRANS_COMPLETE, 0x80, 0x31);
        put(CommandId.CMD_PARAM_SET_DATA, 0x80, 0x40);
        put(CommandId.CMD_PARAM_GET_DATA, 0x80, 0x41);
        put(CommandId.CMD_TMS_DOWNLOAD_FILE, 0x80, 0x50);
        put(CommandId.CMD_SWITCH_COMM_MODE, 0x80, 0x60);
        put(CommandId.CMD_RUN_THIRD_PARTY_APP_EVENT, 0x80, 0x70);
        put(CommandId.CMD_WRITE_KEY, 0x81, 0x00);
        put(CommandId.CMD_WRITE_TIK, 0x81, 0x01);
        put(CommandId.CMD_WRITE_ENCRYPTED_TIK, 0x81, 0x02);
        put(CommandId.CMD_ICC_OPEN, 0x82, 0x00);
        put(CommandId.CMD_ICC_CLOSE, 0x82, 0x01);
        put(CommandId.CMD_ICC_DETECT, 0x82, 0x02);
        put(CommandId.CMD_ICC_INIT, 0x82, 0x03);
        put(CommandId.CMD_ICC_EXCHANGE, 0x82, 0x04);
        put(CommandId.CMD_MAG_OPEN, 0x83, 0x00);
        put(CommandId.CMD_MAG_CLOSE, 0x83, 0x01);
        put(CommandId.CMD_MAG_RESET, 0x83, 0x02);
        put(CommandId.CMD_MAG_SWIPED, 0x83, 0x03);
        put(CommandId.CMD_MAG_READ, 0x83, 0x04);
        put(CommandId.CMD_PICC_OPEN, 0x84, 0x00);
        put(CommandId.CMD_PICC_CLOSE, 0x84, 0x01);
        put(CommandId.CMD_PICC_DETECT, 0x84, 0x02);
        put(CommandId.CMD_PICC_REMOVE, 0x84, 0x03);
        put(CommandId.CMD_PICC_LIGHT, 0x84, 0x04);
        put(CommandId.CMD_PICC_CMD_EXCHANGE, 0x84, 0x05);
        put(CommandId.CMD_PICC_M1_AUTHORITY, 0x84, 0x06);
        put(CommandId.CMD_PICC_M1_OPERATE, 0x84, 0x07);
        put(CommandId.CMD_PICC_M1_READBLOCK, 0x84, 0x08);
        put(CommandId.CMD_PICC_M1_WRITEBLOCK, 0x84, 0x09);
    }

    /**
     * A second put for the same id would replace the first entry.
     */
    private static void put(CommandId id, int code, int mode) {
        table.put(id, new CommandTable(code, mode));
    }

    /**
     * Returns the live map rather than a copy, so any change a caller makes affects every later
     * lookup.
     */
    public static Map<CommandId, CommandTable> getTable() {
        init();
        return table;
    }

    /**
     * Signed byte: mask with 0xFF before comparing it with values like 0x80.
     */
    public byte getCode() {
        return code;
    }

    public byte getMode() {
        return mode;
    }
}
