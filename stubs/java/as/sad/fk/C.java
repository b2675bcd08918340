// Stand-in for the Unity game script's callable function type; not the real game code.
package as.sad.fk;

public interface C {
    Object run(e onResult, String[] args);
}
