/*
 * Base class for the model types, with a numeric id and a typeModel tag, made Parcelable by
 * writing just these two ints. The CREATOR always rebuilds a plain AppModel.
 */
package com.vn.belvalio.guitar.models;

import android.os.Parcel;
import android.os.Parcelable;

public class AppModel implements Parcelable {
    public int id;
    public int typeModel;

    public static final Creator<AppModel> CREATOR = new Creator<AppModel>() {
        @Override
        public AppModel createFromParcel(Parcel in) {
            return new AppModel(in);
        }

        @Override
        public AppModel[] newArray(int size) {
            return new AppModel[size];
        }
    };

    public AppModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(typeModel);
    }

    protected AppModel(Parcel in) {
        id = in.readInt();
        typeModel = in.readInt();
    }
}
