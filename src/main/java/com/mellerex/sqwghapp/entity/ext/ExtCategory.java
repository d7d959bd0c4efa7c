package com.mellerex.sqwghapp.entity.ext;

import android.os.Parcel;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.mellerex.sqwghapp.entity.sys.BaseSys;

@DatabaseTable
public class ExtCategory extends BaseSys {
	@DatabaseField(unique = true)
	private String category_id;
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
	}
}
