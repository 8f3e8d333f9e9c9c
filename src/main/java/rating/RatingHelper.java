/*
 * Only a private constructor exists, so the class cannot be instantiated from outside.
 */
package rating;

/**
 * The in-app review request; MainActivity asks for it every fifth start and logs under this
 * class's name.
 */
public final class RatingHelper {
    private RatingHelper() {
    }
}
