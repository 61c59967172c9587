/*
 * Helpers that move font work between threads. A handler-backed Executor posts runnables to a
 * Handler, and a single-thread background pool runs jobs at a chosen thread priority. postResult
 * runs a Callable on an executor and hands its result to a Consumer through a Handler. awaitResult
 * blocks on a submitted Callable until a timeout.
 */
package fonts;

import android.os.Handler;

import androidx.core.util.Consumer;
import androidx.core.util.Preconditions;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

abstract class FontExecutors {
  static Executor createHandlerExecutor(Handler handler) {
    return new HandlerExecutor(handler);
  }

  /**
   * Builds a pool with at most one worker, so queued jobs run one at a time in submission order,
   * and that thread ends after idleTimeoutMillis without work. idleTimeoutMillis must be positive,
   * because allowCoreThreadTimeOut(true) rejects a zero keep-alive with IllegalArgumentException.
   */
  static ThreadPoolExecutor createBackgroundExecutor(final String name,
                                                 final int priority,
                                                 final int idleTimeoutMillis) {

    final ThreadFactory factory = new PriorityThreadFactory(name, priority);

    // With zero core threads and an unbounded queue, the executor still starts one thread when
    // none is running. It never starts a second, because the queue never fills.
    ThreadPoolExecutor executor = new ThreadPoolExecutor(
        0, /* corePoolSize */
        1, /* maxPoolSize */
        idleTimeoutMillis, TimeUnit.MILLISECONDS,
        new LinkedBlockingDeque<Runnable>(), factory);
    executor.allowCoreThreadTimeOut(true);
    return executor;

  }
  private static class PriorityThreadFactory implements ThreadFactory {
    private String name;
    private int priority;

    PriorityThreadFactory( String name,  int priority) {
      this.name = name;
      this.priority = priority;
    }

    @Override
    public Thread newThread( Runnable runnable) {
      return new PriorityThread(runnable, name, priority);
    }

    private static class PriorityThread extends Thread {

      private final int priority;

      PriorityThread( Runnable runnable,
                     String name,
                     int priority) {
        super(runnable, name);
        this.priority = priority;
      }

      /**
       * The priority is applied inside run because Process.setThreadPriority changes the calling
       * thread, so the call must happen on the new thread itself.
       */
      @Override
      public void run() {
        android.os.Process.setThreadPriority(priority);
        super.run();
      }
    }
  }
  static void postResult(Executor executor,
                                final Callable c, final Consumer callback) {
    final Handler handler=MainThreadHandler.create();


    executor.execute(new CallbackRunnable(handler, c, callback));
  }
  private static class CallbackRunnable  implements Runnable {
    private Callable callable;
    private Consumer callback;
    private Handler handler;

    CallbackRunnable(Handler handler, Callable callable, Consumer callback) {
      this.callable = callable;
      this.callback = callback;
      this.handler = handler;
    }

    /**
     * Any exception from the callable becomes a null result, so a null value reaches the consumer
     * both on failure and when the callable returned null. The consumer is invoked on the
     * handler's thread in either case.
     */
    @Override
    public void run() {
      Object result;
      try {

        result = callable.call();
      } catch (Exception e) {
        result = null;
      }
      final Consumer consumer=callback;
      final Object value=result;
      handler.post(new Runnable() {
         @Override
        public void run() {
          consumer.accept(value);
        }
      });
    }
  }

  /**
   * Blocks the caller for up to timeoutMillis. A timeout surfaces as
   * InterruptedException("timeout"), and a failure inside the callable surfaces as a
   * RuntimeException wrapping the ExecutionException.
   */
  static Object awaitResult( ExecutorService executor,
                            Callable callable,
                            int timeoutMillis) throws InterruptedException {
      Future<?> future =  executor.submit(callable);
      try {
        return future.get(timeoutMillis, TimeUnit.MILLISECONDS);
      } catch (ExecutionException e) {
        throw new RuntimeException(e);
      } catch (InterruptedException e) {
        throw e;
      } catch (TimeoutException e) {
        throw new InterruptedException("timeout");
      }
  }
  private static class HandlerExecutor implements Executor {
    private final Handler handler;

    HandlerExecutor( Handler handler) {
      this.handler = Preconditions.checkNotNull(handler);
    }

    @Override
    public void execute( Runnable runnable) {
      // Handler.post returns false when its looper is quitting; that case becomes a
      // RejectedExecutionException, as the Executor contract expects.
      if (!handler.post(Preconditions.checkNotNull(runnable))) {
        throw new RejectedExecutionException(handler + " is shutting down");
      }
    }
  }



}
