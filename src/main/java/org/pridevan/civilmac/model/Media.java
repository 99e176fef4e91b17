/*
 * Carries one media item between Android components as a Parcelable. writeToParcel and the private
 * Parcel constructor must handle the fields in the same order, because that order is the only
 * format. Dates travel as epoch milliseconds, with -1 marking null. Author and Meta travel as
 * nested parcelables. is_image travels as a single byte.
 */
package org.pridevan.civilmac.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

public class Media implements Parcelable {

    private static final String TAG = "Media";

    public int ID;
    public String title;
    public String type;
    public String status;
    public Author author;
    public String content;
    public String parent;
    public String link;
    public Date date;
    public Date modified;
    public String format;
    public String slug;
    public String guid;
    public String excerpt;
    public Meta meta;
    public String source;
    public boolean is_image;

    /**
     * Android rebuilds a Media from a Parcel through this CREATOR, which hands the reading to the
     * private constructor.
     */
    public static final Creator<Media> CREATOR = new Creator<Media>() {
        @Override
        public Media createFromParcel(Parcel source) {
            return new Media(source);
        }

        @Override
        public Media[] newArray(int size) {
            return new Media[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes are position based: any field added or moved here must be added or moved at the same
     * spot in the Parcel constructor, or every later read gets the wrong value. The flags argument
     * is ignored, and nested objects are written with flags 0.
     */
    @Override
    public void writeToParcel(Parcel dest, int i) {
        dest.writeInt(ID);
        dest.writeString(title);
        dest.writeString(type);
        dest.writeString(status);
        dest.writeParcelable(author, 0);
        dest.writeString(content);
        dest.writeString(parent);
        dest.writeString(link);
        // A null date becomes -1, and the reader turns -1 back into null.
        dest.writeLong(date != null ? date.getTime() : -1);
        dest.writeLong(modified != null ? modified.getTime() : -1);
        dest.writeString(format);
        dest.writeString(slug);
        dest.writeString(guid);
        dest.writeString(excerpt);
        dest.writeParcelable(meta, 0);
        dest.writeString(source);
        // The boolean is stored as 1 or 0 and read back as "not zero".
        dest.writeByte((byte) (is_image ? 1 : 0));
    }

    /**
     * Leaves every field at its Java default.
     */
    public Media(){

    }

    /**
     * Reads in exactly the order writeToParcel wrote. The Author and Meta class loaders are passed
     * so the nested parcelables can be rebuilt.
     */
    private Media(Parcel in){
        ID = in.readInt();
        title = in.readString();
        type = in.readString();
        status = in.readString();
        author = in.readParcelable(Author.class.getClassLoader());
        content = in.readString();
        parent = in.readString();
        link = in.readString();
        long tmpDate = in.readLong();
        date = tmpDate == -1 ? null : new Date(tmpDate);
        long tmpModified = in.readLong();
        modified = tmpModified == -1 ? null : new Date(tmpModified);
        format = in.readString();
        slug = in.readString();
        guid = in.readString();
        excerpt = in.readString();
        meta = in.readParcelable(Meta.class.getClassLoader());
        source = in.readString();
        is_image = in.readByte() != 0;
    }
}
