package com.mellerex.sqwghapp.entity.ext;

import android.os.Parcel;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.mellerex.sqwghapp.entity.sys.BaseSys;

@DatabaseTable
public class ExtTagObject extends BaseSys {
	@DatabaseField(foreign = true)
	private ExtTagGroup extTagGroup;
	public void setExtTagGroup(ExtTagGroup extTagGroup) {
		this.extTagGroup = extTagGroup;
	}
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
	}
}
