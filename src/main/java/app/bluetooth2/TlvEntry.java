package app.bluetooth2;

/**
 * 功能描述：Tlv 实体类
 */
public final class TlvEntry {
    public int type; // 标签字节数
    public char tag; // 数据标识
    public char subTag; // 子标识
    public int length; // 数据长度
    public String value; // 数据值
}
