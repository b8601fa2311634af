package a.a.a.a;

/**
 * Stand-in for the outside library's one-method focus listener: told whether a view has focus.
 */
public interface f {

    void a(boolean hasFocus);
}
