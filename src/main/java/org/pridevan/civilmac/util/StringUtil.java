package org.pridevan.civilmac.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtil {

    private static final Pattern YOUTUBE = Pattern.compile(
            "(?:youtube\\.com/embed/|youtube\\.com/watch\\?v=|youtu\\.be/)([\\w-]+)");

    /**
     * Id of the first YouTube video that the HTML links or embeds, or null when there is none.
     */
    public static String youtubeId(String html) {
        Matcher matcher = YOUTUBE.matcher(html);
        return matcher.find() ? matcher.group(1) : null;
    }

    public static String youtubeImage(String id) {
        return "http://img.youtube.com/vi/" + id + "/0.jpg";
    }
}
