/*
 * Pairs a tag string with a nullable Boolean flag, both public and mutable.
 */
package selviria.photoeditor.manhairstylephotoeditor.extra;

public class TaggedFlag {
    public String tag;
    public Boolean flag;

    public TaggedFlag(String tag, Boolean flag) {
        this.tag = tag;
        this.flag = flag;
    }
}
