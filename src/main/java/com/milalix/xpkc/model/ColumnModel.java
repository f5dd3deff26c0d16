/*
 * Keeps the id and type name of one courseware column, as parseColumns reads them from each "info"
 * entry.
 */
package com.milalix.xpkc.model;

public class ColumnModel {

	private String columnId;
	private String typeName;

	
	public void setColumnId(String columnId) {
		this.columnId = columnId;
	}
	
	
	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}


	@Override
	public String toString() {
		return "ColumnModel [columnId=" + columnId + ", typeName=" + typeName
				+ "]";
	}
	
}
