/*
 * Describes one field: id, name and type strings, the ints maxlength, primaryField and
 * amountField, and a mandatory flag.
 */
package com.norvalia.BeansLib;

public class UBSerFieldGeSe {

	private String fieldId, fieldName, fieldType;
	/**
	 * The three ints default to 0 and mandatory defaults to false until set; primaryField and
	 * amountField are ints, not booleans, so their meaning rests on the values callers store.
	 */
	private int maxlength, primaryField, amountField;
	private boolean mandatory;

	public String getFieldId() { return fieldId; }
	public void setFieldId(String fieldId) { this.fieldId = fieldId; }
	public String getFieldName() { return fieldName; }
	public void setFieldName(String fieldName) { this.fieldName = fieldName; }
	public String getFieldType() { return fieldType; }
	public void setFieldType(String fieldType) { this.fieldType = fieldType; }
	public int getMaxlength() { return maxlength; }
	public void setMaxlength(int maxlength) { this.maxlength = maxlength; }
	public int getPrimaryField() { return primaryField; }
	public void setPrimaryField(int primaryField) { this.primaryField = primaryField; }
	public int getAmountField() { return amountField; }
	public void setAmountField(int amountField) { this.amountField = amountField; }
	public boolean isMandatory() { return mandatory; }
	public void setMandatory(boolean mandatory) { this.mandatory = mandatory; }
}
