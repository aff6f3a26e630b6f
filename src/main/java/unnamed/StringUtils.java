package unnamed;

public class StringUtils {

    /**
     * Upper-cases the first character and leaves the rest as it is, so callers lower-case the text
     * first to get "Duration" from "DURATION". Null and empty text come back unchanged.
     */
    public static String capitalize(String text) {
        if (text == null || text.isEmpty()) {
            return text;
        }
        return text.substring(0, 1).toUpperCase() + text.substring(1);
    }
}
