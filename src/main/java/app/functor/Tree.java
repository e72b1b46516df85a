package app.functor;

import function.Folder;

public interface Tree {

  Tree mapKey(Key newKey);

  Tree andThen(Tree next);

  /**
   * Folds into an accumulator.
   *
   * @param base   the initial accumulator
   * @param folder receives the accumulator and the node
   * @return the folded result
   */
  Object fold(Object base, Folder folder);

  /**
   * Returns a Node, not a Tree as mapKey does, so callers keep the narrower type.
   */
  Node withKey(final Key key);
}
