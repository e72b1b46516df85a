package app.functor;

public interface NodeMarker extends Node {

  /**
   * Interface fields are implicitly public static final, so every implementor shares this one
   * constant.
   */
  int VALUE = 0;
}
