/*
 * Holds one decoded tag-length-value entry, as parseEntries fills it and toMap reads it.
 */
package app.bluetooth2;

/**
 * 功能描述：Tlv 实体类
 */
public final class TlvEntry {
    /**
     * Number of tag bytes, 1 or 2 from parseEntries; getTagLength and getTag2 are the accessors
     * for type and subTag.
     */
    public int type; // 标签字节数
    public char tag; // 数据标识
    public char subTag; // 子标识
    public int length; // 数据长度
    public String value; // 数据值
    public int getTagLength() { return type; }
    public void setTagLength(int type) { this.type = type; }
    public char getTag() { return tag; }
    public void setTag(char tag) { this.tag = tag; }
    public char getTag2() { return subTag; }
    public void setTag2(char subTag) { this.subTag = subTag; }
    public int getLength() { return length; }
    public void setLength(int length) { this.length = length; }
    public String getValue() { return value; }
    public void setValue(String value) { this.value = value; }
}
