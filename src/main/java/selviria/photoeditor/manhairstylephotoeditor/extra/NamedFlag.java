/*
 * Pairs a name with a nullable Boolean flag in public mutable fields.
 */
package selviria.photoeditor.manhairstylephotoeditor.extra;

public class NamedFlag {
    public String name;
    public Boolean flag;

    public NamedFlag(String name, Boolean flag) {
        this.name = name;
        this.flag = flag;
    }
}
