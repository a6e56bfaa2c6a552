/*
 * Exercises TaskParalelizer, which runs the Callables passed to produce and hands their results to
 * a consumer, and ConsumerProducerPoolDeprecated, a bounded blocking queue. The producer and
 * consumer runnables reach the paralelizer through a one-element array, because it is built after
 * them.
 */
package nmaf.util.threads;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;

public class ThreadsTest {

	/** The results of all produced tasks are consumed. */
	@Test
	public void taskParalelizerConsumesAllResults() {
		final long[] sum = {0};
		final TaskParalelizer[] tp = new TaskParalelizer[1];
		Runnable producer = new Runnable() {
			public void run() {
				for (int i = 1; i <= 50; i++) {
					final int n = i;
					tp[0].produce(new Callable() {
						public Object call() {
							return Integer.valueOf(n * n);
						}
					});
				}
				tp[0].signalProducerFinished();
			}
		};
		Runnable consumer = new Runnable() {
			public void run() {
				int consumed = 0;
				// Keeps consuming while production is still going or fewer results have been taken
				// than were produced, so no result is left over once the producer signals the end.
				while (!tp[0].isProducerFinished() || consumed < tp[0].getObjectsProduced()) {
					sum[0] += ((Integer) tp[0].consume()).intValue();
					consumed++;
				}
				tp[0].signalConsumerFinished();
			}
		};
		tp[0] = new TaskParalelizer(producer, consumer, 3, 4);
		tp[0].execute();
		// The sum of the squares 1 to 50 is 50 * 51 * 101 / 6 = 42925.
		assertEquals(50 * 51 * 101 / 6, sum[0]);
		assertEquals(50, tp[0].getObjectsProduced());
	}

	/** Failed tasks give null and still return their permit, so the producer is never stalled. */
	@Test(timeout = 10000)
	public void taskParalelizerGoesOnAfterFailedTasks() {
		final int[] nulls = {0};
		final TaskParalelizer[] tp = new TaskParalelizer[1];
		Runnable producer = new Runnable() {
			public void run() {
				for (int i = 0; i < 12; i++) {
					// Tasks 2 to 11 throw, ten of the twelve, matching the ten nulls expected.
					final boolean fails = i >= 2;
					tp[0].produce(new Callable() {
						public Object call() {
							if (fails) {
								throw new IllegalStateException("falhou");
							}
							return "ok";
						}
					});
				}
				tp[0].signalProducerFinished();
			}
		};
		Runnable consumer = new Runnable() {
			public void run() {
				for (int i = 0; i < 12; i++) {
					if (tp[0].consume() == null) {
						nulls[0]++;
					}
				}
				tp[0].signalConsumerFinished();
			}
		};
		tp[0] = new TaskParalelizer(producer, consumer, 4);
		tp[0].execute();
		assertEquals(10, nulls[0]);
	}

	/** Two consumers wait on the empty pool: the one woken by the other's take waits again. */
	@Test(timeout = 10000)
	public void consumerProducerPoolTwoWaitingConsumers() throws Exception {
		final ConsumerProducerPoolDeprecated pool = new ConsumerProducerPoolDeprecated(2);
		final List<Object> got = Collections.synchronizedList(new ArrayList<Object>());
		Thread[] consumers = new Thread[2];
		for (int i = 0; i < 2; i++) {
			consumers[i] = new Thread(() -> got.add(pool.get()));
			consumers[i].start();
		}
		for (Thread t : consumers) {
			// put waits until both consumers are blocked in get, so both are waiting on the empty
			// pool when the items arrive.
			while (t.getState() != Thread.State.WAITING) {
				Thread.sleep(10);
			}
		}
		pool.put("a");
		// The pause lets the first item be taken before the second is put.
		Thread.sleep(300);
		pool.put("b");
		for (Thread t : consumers) {
			t.join(2000);
		}
		assertEquals(2, got.size());
	}

	/** A bounded FIFO between one producer and one consumer. */
	@Test
	public void consumerProducerPoolKeepsOrder() throws Exception {
		final ConsumerProducerPoolDeprecated pool = new ConsumerProducerPoolDeprecated(2);
		Thread producer = new Thread(new Runnable() {
			public void run() {
				for (int i = 0; i < 100; i++) {
					pool.put(Integer.valueOf(i));
				}
			}
		});
		producer.start();
		List<Object> got = new ArrayList<Object>();
		for (int i = 0; i < 100; i++) {
			got.add(pool.get());
			assertEquals(Integer.valueOf(i), got.get(i));
			// products is read directly to check the pool never holds more than its capacity of 2.
			assertEquals(true, pool.products.size() <= 2);
		}
		// The join has a limit so that a stuck producer cannot hang the test.
		producer.join(5000);
	}
}
