package app.functor;

import function.Folder;

/**
 * Base for nodes that carry a {@link Key}; the remaining operations are
 * delegated to {@link NodeDefaults}.
 */
public abstract class BaseNode implements Node {

  public final Key key;

  public BaseNode(final Key key) {
    this.key = key;
  }

  @Override
  public Tree mapKey(final Key key) {
    return NodeDefaults.mapKey(this, key);
  }

  @Override
  public final Key getKey() {
    return this.key;
  }

  @Override
  public final Tree andThen(Tree next) {
    return NodeDefaults.andThen(this, next);
  }

  /**
   * Visits only this node: the folder is called once with the accumulator and this node, and its
   * result is returned unchanged.
   */
  @Override
  public final Object fold(final Object accumulator, Folder folder) {
    return folder.invoke(accumulator, this);
  }

  @Override
  public Node withKey(final Key key) {
    return NodeDefaults.withKey(this, key);
  }
}
