package nmaf.util.threads;

import java.util.ArrayList;
import java.util.List;

import nmaf.util.EncapsulatedRuntimeException;

/**
 * A generic Producer-Consumer pool.
 * 
 */
public class ConsumerProducerPoolDeprecated {

  /**
   * The most products held at once; put waits while the list already holds this many.
   */
  int limit;
  List products;

  /**
   * Creates a new ConsumerProducerPoolDeprecated of the given size.
   */
  public ConsumerProducerPoolDeprecated(int limit) {
    this.limit = limit;
    this.products = new ArrayList(limit);
  }

  /**
   * Gets an object from de pool. Blocks if needed.
   */

  synchronized public Object get() {
    Object ret;
    try {
      while (products.size() == 0) {
        wait();
      }
      // Products are taken from the head, so they come out in the order they were put.
      ret = products.remove(0);
      // Wakes one waiting thread, such as a producer blocked on a full list.
      notify();
    } catch (InterruptedException e) {
      throw new EncapsulatedRuntimeException(e.getMessage(), e);
    }
    return ret;
  }

  /**
   * Puts a product in the pool. Blocks if needed.
   */
  synchronized public void put(Object o) {
    try {
      while (products.size() >= limit) {
        wait();
      }
      products.add(o);
      notify();
    } catch (InterruptedException e) {
      throw new EncapsulatedRuntimeException(e.getMessage(), e);
    }
  }

}
