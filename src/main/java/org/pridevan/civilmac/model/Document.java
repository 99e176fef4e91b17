/*
 * Holds a PDF entry as a plain value with no ORMLite fields, so it is never stored in the
 * database. It is Parcelable so it can be passed between screens.
 */
package org.pridevan.civilmac.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A PDF document; link is an asset name or a URL.
 */
public class Document implements Parcelable {

    public int id;
    public String title;
    public String image;
    public String description;
    public String link;

    public static final Creator<Document> CREATOR = new Creator<Document>() {
        @Override
        public Document createFromParcel(Parcel source) {
            return new Document(source);
        }

        @Override
        public Document[] newArray(int size) {
            return new Document[size];
        }
    };

    /**
     * Nothing is checked here; null strings are allowed, and Parcel.writeString accepts null.
     */
    public Document(int id, String title, String image, String description, String link) {
        this.id = id;
        this.title = title;
        this.image = image;
        this.description = description;
        this.link = link;
    }

    /**
     * The fields are read in the same order writeToParcel writes them.
     */
    private Document(Parcel in) {
        id = in.readInt();
        title = in.readString();
        image = in.readString();
        description = in.readString();
        link = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int i) {
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeString(image);
        dest.writeString(description);
        dest.writeString(link);
    }
}
