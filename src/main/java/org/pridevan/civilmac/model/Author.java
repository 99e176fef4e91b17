/*
 * Stores a post author as an ORMLite row and passes it between screens as a Parcelable. Its parcel
 * holds ID, username, name and slug, in that order.
 */
package org.pridevan.civilmac.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;

public class Author implements Parcelable {

    /**
     * The key is the ID set on the object, not one the database generates.
     */
    @DatabaseField(id = true)
    public int ID;
    @DatabaseField
    public String username;
    @DatabaseField
    public String name;
    @DatabaseField
    public String slug;

    public static final Creator<Author> CREATOR = new Creator<Author>() {
        @Override
        public Author createFromParcel(Parcel source) {
            return new Author(source);
        }

        @Override
        public Author[] newArray(int size) {
            return new Author[size];
        }
    };

    public Author() {

    }

    /**
     * The reads must follow writeToParcel's order exactly; swapping two string reads would
     * silently swap those fields.
     */
    private Author(Parcel in) {
        ID = in.readInt();
        username = in.readString();
        name = in.readString();
        slug = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int i) {
        dest.writeInt(ID);
        dest.writeString(username);
        dest.writeString(name);
        dest.writeString(slug);
    }
}
