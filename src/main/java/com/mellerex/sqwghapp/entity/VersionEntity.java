package com.mellerex.sqwghapp.entity;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import java.util.Date;

@DatabaseTable(tableName = "Version")
public class VersionEntity {
	@DatabaseField(generatedId = true)
	private int id;
	@DatabaseField
	private String tableName;
	@DatabaseField(dataType = DataType.DATE_STRING, format = "yyyy-MM-dd HH:mm:ss")
	private Date updateDate;
	public void setTableName(String tableName) {
		this.tableName = tableName;
	}
	public Date getUpdateDate() {
		return updateDate;
	}
	public void setUpdateDate(Date updateDate) {
		this.updateDate = updateDate;
	}
}
