package org.pridevan.civilmac.model;

/**
 * A fixed tutorials entry; a tap opens the posts of categorySlug.
 */
public class Tutorial {

    public int id;
    public String title;
    public String image;
    public String description;
    public String categorySlug;

    public Tutorial(int id, String title, String image, String description, String categorySlug) {
        this.id = id;
        this.title = title;
        this.image = image;
        this.description = description;
        this.categorySlug = categorySlug;
    }
}
