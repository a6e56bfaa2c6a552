/*
 * Entries held by Cache, which keys them by getIdentifier and evicts on isExpired.
 */
package nmaf.util.cache;

public interface Cacheable {
  public boolean isExpired();
  public Object getIdentifier();
  public Object getCachedValue();
}
