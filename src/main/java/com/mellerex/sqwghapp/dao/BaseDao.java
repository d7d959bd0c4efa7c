/*
 * Base for the data-access classes, holding the Context they were built with and a lazily fetched
 * ORMLite DatabaseHelper that Close() hands back to OpenHelperManager.
 */
package com.mellerex.sqwghapp.dao;

import android.content.Context;

import com.mellerex.sqwghapp.db.DatabaseHelper;
import com.j256.ormlite.cipher.android.apptools.OpenHelperManager;

public class BaseDao {
	protected DatabaseHelper databaseHelper = null;	
	protected Context mContext;
	protected BaseDao(Context context)
	{				
	    // A null context is refused at once, so getHelper() never passes null to
	    // OpenHelperManager.
	    if(context==null){throw new NullPointerException("current activity is null");}
	    this.mContext=context;
	}	
	
	protected DatabaseHelper getHelper() {
		if (databaseHelper == null) {
			databaseHelper = OpenHelperManager.getHelper(mContext,DatabaseHelper.class);
		}
		return databaseHelper;
	}
	
	/**
	 * 封装一个关闭方法，提供外部关闭
	 */
	public void Close(){
		if (databaseHelper != null) {
			// Releasing and nulling the field lets a later getHelper() fetch a fresh helper.
			OpenHelperManager.releaseHelper();
			databaseHelper = null;
		}
	}
 
}
