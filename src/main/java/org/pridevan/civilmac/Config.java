/*
 * Holds app-wide constants: the SQLite file name that DBHelper opens, a contact address, a switch
 * for ads, and the base addresses of the site, its JSON API and its social pages.
 */
package org.pridevan.civilmac;

public class Config {
	public static String DATABASE_NAME = "civilmac.sqlite";
	public static String CONTACT_EMAIL = "contact@site.example";
	public static boolean ADMOB_ENABLED = true;
	public static String SITE_URL = "http://site.example/";
	public static String FACEBOOK_URL = "https://www.facebook.com/examplesite";
	public static String TWITTER_URL = "https://twitter.com/examplesite";
	public static String YOUTUBE_URL = "https://www.youtube.com/user/examplesite";
	public static String GOOGLE_PLUS_URL = "https://plus.google.com/u/1/+examplesite";
	public static String API_URL = "http://site.example/wp-json/";
}
