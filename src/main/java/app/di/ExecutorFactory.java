/*
 * Supplies executor-backed dispatchers to a Firebase component container, with one shared factory
 * instance per executor kind. The kind fixed at construction picks which qualified Executor is
 * fetched from the container: blocking, lightweight, background or UI thread. That executor is
 * wrapped in an ExecutorDispatcher. create is the method the container calls, and it routes every
 * kind through createExecutor, so the choice happens in one place.
 */
package app.di;

import coroutines.ExecutorDispatcher;

import com.google.firebase.annotations.concurrent.Background;
import com.google.firebase.annotations.concurrent.Blocking;
import com.google.firebase.annotations.concurrent.Lightweight;
import com.google.firebase.annotations.concurrent.UiThread;

import com.google.firebase.components.ComponentFactory;
import com.google.firebase.components.Qualified;

import kotlin.jvm.internal.Intrinsics;

import com.google.firebase.components.ComponentContainer;

import java.util.concurrent.Executor;

public final class ExecutorFactory implements ComponentFactory 
{
  public static final ExecutorFactory BLOCKING_EXECUTOR = new ExecutorFactory(0);
  public static final ExecutorFactory LITE_EXECUTOR = new ExecutorFactory(1);
  public static final ExecutorFactory BACKGROUND_EXECUTOR = new ExecutorFactory(2);
  public static final ExecutorFactory UI_EXECUTOR = new ExecutorFactory(3);
  /**
   * 0 selects blocking, 1 lightweight and 2 background; any other value falls through to the
   * UI-thread executor.
   */
  public final int kind;

  public ExecutorFactory(final int kind)
  {
    this.kind = kind;
  }

  public final ExecutorDispatcher createExecutor(final ComponentContainer c)
  {
    switch (kind)
    {
      case 0:
      {
        // Qualified pairs the annotation with Executor.class, so the container must have an
        // executor registered under exactly that qualifier. The null check throws if get returns
        // null.
        Object executor = c.get(new Qualified(Blocking.class, Executor.class));
        Intrinsics.checkNotNullExpressionValue(executor, "c.get(Qualified.qualifie…a, Executor::class.java))");
        return new ExecutorDispatcher((Executor) executor);
      }
      case 1:
      {
        Object executor = c.get(new Qualified(Lightweight.class, Executor.class));
        Intrinsics.checkNotNullExpressionValue(executor, "c.get(Qualified.qualifie…a, Executor::class.java))");
        return new ExecutorDispatcher((Executor) executor);
      }
      case 2:
      {
        Object executor = c.get(new Qualified(Background.class, Executor.class));
        Intrinsics.checkNotNullExpressionValue(executor, "c.get(Qualified.qualifie…a, Executor::class.java))");
        return new ExecutorDispatcher((Executor) executor);
      }
      // Covers kind 3 and any value outside 0 to 3.
      default:
      {
        Object executor = c.get(new Qualified(UiThread.class, Executor.class));
        Intrinsics.checkNotNullExpressionValue(executor, "c.get(Qualified.qualifie…a, Executor::class.java))");
        return new ExecutorDispatcher((Executor) executor);
      }
    }
  }

  @Override
  public final Object create(final ComponentContainer componentContainer)
  {
    switch (kind)
    {
      case 0:
        return createExecutor(componentContainer);
      case 1:
        return createExecutor(componentContainer);
      case 2:
        return createExecutor(componentContainer);
      default:
        return createExecutor(componentContainer);
    }
  }
}
