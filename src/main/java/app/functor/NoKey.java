package app.functor;

/**
 * A stateless implementation of {@link app.functor.Key}.
 */
public final class NoKey implements Key {

  /** Instance of {@link app.functor.NoKey} class */
  public static final NoKey INSTANCE = new NoKey();
}
