package org.pridevan.civilmac.model;

import com.j256.ormlite.field.DatabaseField;

/**
 * The API root's description of the site.
 */
public class Site {

    @DatabaseField(generatedId = true)
    public int id;
    @DatabaseField
    public String name;
    @DatabaseField
    public String description;
    @DatabaseField
    public String URL;
}
