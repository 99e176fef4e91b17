/*
 * Models a post or page, both for the database and for passing between Android components. ORMLite
 * maps each @DatabaseField to a column, with ID as the primary key. The same object is also a
 * Parcelable, so writeToParcel and the private Parcel constructor must keep one shared field
 * order. featured_image and meta are sent in the parcel but are not stored as columns.
 */
package org.pridevan.civilmac.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;

import java.util.Date;

public class Post implements Parcelable {

    private static final String TAG = "Post";

    /**
     * ID is the table key. NotificationService also uses it as the notification id and as the
     * PendingIntent request code.
     */
    @DatabaseField(id = true)
    public int ID;
    @DatabaseField
    public String title;
    @DatabaseField
    public String type;
    @DatabaseField
    public String status;
    @DatabaseField
    public String name;
    @DatabaseField
    public String content;
    @DatabaseField
    public int parent;
    @DatabaseField
    public String excerpt;
    @DatabaseField
    public String link;
    @DatabaseField
    public Date date;
    @DatabaseField
    public Date modified;
    @DatabaseField
    public String format;
    @DatabaseField
    public String slug;
    @DatabaseField
    public String guid;
    @DatabaseField
    public int menu_order;
    @DatabaseField
    public String comment_status;
    @DatabaseField
    public String ping_status;
    @DatabaseField
    public boolean sticky;
    @DatabaseField
    public String date_tz;
    @DatabaseField
    public String date_gmt;
    @DatabaseField
    public String modified_tz;
    @DatabaseField
    public String modified_gmt;
    public Media featured_image;
    public Meta meta;

    public static final Creator<Post> CREATOR = new Creator<Post>() {
        @Override
        public Post createFromParcel(Parcel source) {
            return new Post(source);
        }

        @Override
        public Post[] newArray(int size) {
            return new Post[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This order is the parcel format. Any field added or reordered here must change in the Parcel
     * constructor at the same position, or the later fields are read into the wrong places.
     */
    @Override
    public void writeToParcel(Parcel dest, int i) {
        dest.writeInt(ID);
        dest.writeString(title);
        dest.writeString(type);
        dest.writeString(status);
        dest.writeString(name);
        dest.writeString(content);
        dest.writeInt(parent);
        dest.writeString(excerpt);
        dest.writeString(link);
        // A null date or modified is written as -1. The constructor maps -1 back to null.
        dest.writeLong(date != null ? date.getTime() : -1);
        dest.writeLong(modified != null ? modified.getTime() : -1);
        dest.writeString(format);
        dest.writeString(slug);
        dest.writeString(guid);
        dest.writeInt(menu_order);
        dest.writeString(comment_status);
        dest.writeString(ping_status);
        // sticky is stored as 1 or 0 and read back as "not zero".
        dest.writeByte((byte) (sticky ? 1 : 0));
        dest.writeString(date_tz);
        dest.writeString(date_gmt);
        dest.writeString(modified_tz);
        dest.writeString(modified_gmt);
        // A null featured_image or meta is written as a null marker and comes back as null.
        // Otherwise the nested Media is written in its own order.
        dest.writeParcelable(featured_image, 0);
        dest.writeParcelable(meta, 0);
    }

    public Post(){

    }

    /**
     * Builds a post that holds only a slug. Every other field stays at its default.
     */
    public Post(String slug){
        this.slug = slug;
    }

    /**
     * Builds a post that holds only an id. Every other field stays at its default.
     */
    public Post(int id){
        ID = id;
    }

    /**
     * Must mirror writeToParcel step by step. The Media and Meta class loaders let the nested
     * parcelables be rebuilt.
     */
    private Post(Parcel in){
        ID = in.readInt();
        title = in.readString();
        type = in.readString();
        status = in.readString();
        name = in.readString();
        content = in.readString();
        parent = in.readInt();
        excerpt = in.readString();
        link = in.readString();
        long tmpDate = in.readLong();
        date = tmpDate == -1 ? null : new Date(tmpDate);
        long tmpModified = in.readLong();
        modified = tmpModified == -1 ? null : new Date(tmpModified);
        format = in.readString();
        slug = in.readString();
        guid = in.readString();
        menu_order = in.readInt();
        comment_status = in.readString();
        ping_status = in.readString();
        sticky = in.readByte() != 0;
        date_tz = in.readString();
        date_gmt = in.readString();
        modified_tz = in.readString();
        modified_gmt = in.readString();
        featured_image = in.readParcelable(Media.class.getClassLoader());
        meta = in.readParcelable(Meta.class.getClassLoader());
    }
}
