/*
 * Stores the links of an entity's meta as an ORMLite row with a generated key, and is Parcelable
 * so it can be nested inside Meta's parcel.
 */
package org.pridevan.civilmac.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;

/**
 * The "links" of an API entity's meta.
 */
public class Link implements Parcelable {

    /**
     * The database assigns this id when the row is created, so an unsaved Link keeps 0.
     */
    @DatabaseField(generatedId = true)
    public int id;
    @DatabaseField
    public String self;
    @DatabaseField
    public String collection;

    public static final Creator<Link> CREATOR = new Creator<Link>() {
        @Override
        public Link createFromParcel(Parcel source) {
            return new Link(source);
        }

        @Override
        public Link[] newArray(int size) {
            return new Link[size];
        }
    };

    public Link() {

    }

    /**
     * The read order must match writeToParcel: id, self, then collection.
     */
    private Link(Parcel in) {
        id = in.readInt();
        self = in.readString();
        collection = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int i) {
        dest.writeInt(id);
        dest.writeString(self);
        dest.writeString(collection);
    }
}
