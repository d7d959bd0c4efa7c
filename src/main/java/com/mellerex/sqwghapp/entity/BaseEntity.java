/*
 * Abstract base that makes each subclass an Android Parcelable, adding no members of its own.
 */
package com.mellerex.sqwghapp.entity;

import android.os.Parcelable;

public abstract class BaseEntity implements Parcelable {

}
