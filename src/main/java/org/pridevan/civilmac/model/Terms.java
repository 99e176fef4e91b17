package org.pridevan.civilmac.model;

import com.j256.ormlite.field.DatabaseField;

/**
 * A taxonomy term of a post.
 */
public class Terms {

    @DatabaseField(id = true)
    public int ID;
    @DatabaseField
    public String name;
    @DatabaseField
    public String slug;
    @DatabaseField
    public String taxonomy;
}
