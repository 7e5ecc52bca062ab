package app.ads;

import java.util.List;

/**
 * Generic list.
 * 
 * @param <M> the concrete subclass type
 */
public abstract class ListBase<M extends ListBase<M>> extends BaseObject {
  /**
   * Raw list, so element types are not checked at compile time.
   */
  protected List items;
}
