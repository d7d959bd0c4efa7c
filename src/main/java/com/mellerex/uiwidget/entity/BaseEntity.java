/*
 * Abstract base for entities that Android can write into a Parcel.
 */
package com.mellerex.uiwidget.entity;

import android.os.Parcelable;

public abstract class BaseEntity implements Parcelable {

}
