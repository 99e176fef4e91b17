/*
 * Stores a user as an ORMLite row keyed on the ID the API gives, not on a generated one.
 */
package org.pridevan.civilmac.model;

import com.j256.ormlite.field.DatabaseField;

public class User {

    @DatabaseField(id = true)
    public int ID;
    @DatabaseField
    public String username;
    @DatabaseField
    public String name;
    @DatabaseField
    public String slug;
}
