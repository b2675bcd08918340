// Stand-in for the Unity game script's result callback type; not the real game code.
package as.sad.fk;

public interface e {
    void onResult(String result);
}
