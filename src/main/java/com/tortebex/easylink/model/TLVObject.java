package com.tortebex.easylink.model;

/** A tag/value pair that also says which data set (configuration or transaction) it belongs to. */
public class TLVObject extends TLVDataObject {
    /**
     * Fixed at construction; there is no setter.
     */
    private DataModel.DataType dataType;

    public TLVObject(DataModel.DataType dataType, byte[] tag, byte[] value) {
        super(tag, value);
        this.dataType = dataType;
    }

    public DataModel.DataType getDataType() { return dataType; }
}
