package nmaf.util.threads;

import java.util.concurrent.Callable;
import java.util.concurrent.CompletionService;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorCompletionService;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.Semaphore;

import org.apache.log4j.Logger;

/**
 * A generic Producer-Consumer pool.<BR>
 *
 */

public class TaskParalelizer {
  private static final Logger log = Logger.getLogger(TaskParalelizer.class);
  Runnable producer;
  Runnable consumer;
  int totalThreads;
  CompletionService completionService;
  ExecutorService executorService;
  Callable lastTask = null;
  /**
   * Starts with one permit. execute takes it, then blocks on a second acquire until
   * signalConsumerFinished releases it.
   */
  private final Semaphore allFinishedSemaphore = new Semaphore(1);
  private Semaphore producedQueueSemaphore;
  boolean producerFinished = false;
  int objectsProduced = 0;

  /**
   * Creates a new TaskParalelizer with the given queue limit.<BR>
   */
  public TaskParalelizer(Runnable producer, Runnable consumer,
      int totalThreads, int queueLimit) {
    this.producer = producer;
    this.consumer = consumer;
    this.totalThreads = totalThreads;
    executorService = Executors.newFixedThreadPool(totalThreads);
    completionService = new ExecutorCompletionService(executorService);
    // Caps how many tasks may be produced ahead of consumption. Each consume returns one permit.
    this.producedQueueSemaphore = new Semaphore(queueLimit);
  }

  /**
   * Creates a new TaskParalelizer.<BR>
   */
  public TaskParalelizer(Runnable producer, Runnable consumer,
      int totalThreads) {
    this.producer = producer;
    this.consumer = consumer;
    this.totalThreads = totalThreads;
    executorService = Executors.newFixedThreadPool(totalThreads);
    completionService = new ExecutorCompletionService(executorService);
    // The default cap is twice the pool size, so 4 threads allow 8 outstanding tasks.
    this.producedQueueSemaphore = new Semaphore(totalThreads * 2);
  }

  /**
   * Submits a task (Callable) to the pool.<BR>
   */
  public void produce(Callable task) {
    try {
      log.debug("wainting to produce");
      producedQueueSemaphore.acquire();
    } catch (Exception e) {
      log.error(e.getMessage(), e);
    }
    synchronized (this) {
      // Counts every produced task, including the one still held back in lastTask.
      objectsProduced++;
      if (lastTask != null) { // submission lags one task behind
        completionService.submit(lastTask);
      }
      lastTask = task;
    }
    log.debug("produced");
  }

  /**
   * Takes a processed result from the pool.<BR>
   * Blocks if needed.
   *
   * @return The result of the next completed task.
   */
  public Object consume() {
    log.debug("consuming");
    try {
      Future f = completionService.take();
      // Returns the permit taken in produce, which lets the producer hand over one more task,
      // whether the task succeeded or failed.
      producedQueueSemaphore.release();
      Object ret = f.get();
      log.debug("consumed");
      return ret;
    } catch (InterruptedException e) {
      log.error(e.getMessage(), e);
    } catch (ExecutionException e) {
      log.error(e.getMessage(), e);
    }
    return null;
  }

  /**
   * Runs the producer and consumer on their own threads and returns only after
   * signalConsumerFinished. It then shuts the pool down, so no further tasks can be submitted.
   */
  public void execute() {
    try {
      allFinishedSemaphore.acquire();
    } catch (InterruptedException e) {
      // ignore it
    }
    Thread tprod = new Thread(producer);
    Thread tcons = new Thread(consumer);
    tprod.start();
    tcons.start();
    try {
      allFinishedSemaphore.acquire();
    } catch (InterruptedException e) {
      // ignore it
    }
    executorService.shutdown();
  }

  public void signalConsumerFinished() {
    log.debug("signalConsumerFinished");
    allFinishedSemaphore.release();
  }

  /**
   * Must be called after the last produce, or the task held in lastTask is never submitted.
   */
  public synchronized void signalProducerFinished() {
    log.debug("signalProducerFinished");
    if (lastTask != null) { // submits the pending last task
      completionService.submit(lastTask);
    }
    this.producerFinished = true;
  }

  public synchronized int getObjectsProduced() {
    log.debug("getObjectsProduced");
    return objectsProduced;
  }

  public synchronized boolean isProducerFinished() {
    log.debug("isProducerFinished");
    return producerFinished;
  }

}
