/*
 * Stores a category as an ORMLite row keyed on that ID and passes it between screens as a
 * Parcelable, as CategoryAdapter does under "category".
 */
package org.pridevan.civilmac.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;

/**
 * Category term. ID is the term_taxonomy_id that the API returns.
 */
public class Category implements Parcelable {

    @DatabaseField(id = true)
    public int ID;
    @DatabaseField
    public String name;
    @DatabaseField
    public String slug;
    @DatabaseField
    public int count;

    public static final Creator<Category> CREATOR = new Creator<Category>() {
        @Override
        public Category createFromParcel(Parcel source) {
            return new Category(source);
        }

        @Override
        public Category[] newArray(int size) {
            return new Category[size];
        }
    };

    public Category() {

    }

    /**
     * Sets only the slug, leaving ID 0, name null and count 0; the tests build categories this
     * way, for example with "etabs".
     */
    public Category(String slug) {
        this.slug = slug;
    }

    /**
     * Sets only the ID; the other fields keep their defaults.
     */
    public Category(int id) {
        ID = id;
    }

    /**
     * Reads an int, two strings and then an int, mirroring writeToParcel; any change to one side
     * must be made on the other.
     */
    private Category(Parcel in) {
        ID = in.readInt();
        name = in.readString();
        slug = in.readString();
        count = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int i) {
        dest.writeInt(ID);
        dest.writeString(name);
        dest.writeString(slug);
        dest.writeInt(count);
    }
}
