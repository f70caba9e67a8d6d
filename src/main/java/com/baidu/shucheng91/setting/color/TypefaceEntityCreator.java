/*
 * Raw Parcelable.Creator for TypefaceEntity that rebuilds an entity through its Parcel constructor
 * and allocates typed arrays, while the interface methods return Object for callers to cast.
 */
package com.baidu.shucheng91.setting.color;

import android.os.Parcel;
import android.os.Parcelable;

final class TypefaceEntityCreator implements Parcelable.Creator{
	
	@Override
	public Object createFromParcel(Parcel in) {
	    return createEntity(in);
	}
	
	@Override
	public Object[] newArray(int size) {
	    return createEntities(size);
	}
	
	public TypefaceEntity createEntity(Parcel in) {
	    return new TypefaceEntity(in);
	}
	
	public TypefaceEntity[] createEntities(int size){
	    return new TypefaceEntity[size];
	}

}
