/*
 * Holds a fixed tag and value pair; the tag goes to c8.a_2.g first.
 */
package app.tasks2;

public final class TagPair
{
    public final String tag;
    public final String value;
    
    public TagPair(final String tag, final String value) {
        c8.a_2.g(tag, "tag");
        this.tag = tag;
        this.value = value;
    }
}
