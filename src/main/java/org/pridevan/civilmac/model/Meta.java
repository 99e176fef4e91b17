/*
 * Stores an entity's meta as an ORMLite row that points to its Link row, and is Parcelable so it
 * can carry that Link inside its own parcel.
 */
package org.pridevan.civilmac.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;

/**
 * The "meta" object of an API entity: its links.
 */
public class Meta implements Parcelable {

    @DatabaseField(generatedId = true)
    public int id;
    /**
     * As a foreign field, only the Link's id goes into this row; the Link itself must be saved in
     * its own table.
     */
    @DatabaseField(foreign = true)
    public Link links;

    public static final Creator<Meta> CREATOR = new Creator<Meta>() {
        @Override
        public Meta createFromParcel(Parcel source) {
            return new Meta(source);
        }

        @Override
        public Meta[] newArray(int size) {
            return new Meta[size];
        }
    };

    public Meta() {

    }

    private Meta(Parcel in) {
        id = in.readInt();
        // The class loader lets the parcel find Link's CREATOR; a null written by writeParcelable
        // reads back as null.
        links = in.readParcelable(Link.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int i) {
        dest.writeInt(id);
        dest.writeParcelable(links, 0);
    }
}
