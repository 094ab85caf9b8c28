/*
 * Turns an observable sequence into a single result. Exactly one element succeeds with that
 * element. An empty sequence succeeds with the default, or fails with `NoSuchElementException`
 * when the default is `null`. A second element disposes the source and fails with
 * `IllegalArgumentException`. Each subscription wraps the downstream observer in a fresh
 * `DefaultElementObserver`, whose `done` flag ensures the downstream gets exactly one terminal
 * signal.
 */
package app.rx.single;

import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;
import io.reactivex.plugins.RxJavaPlugins;

import java.util.NoSuchElementException;

public final class SingleElementOrDefault<T> extends Single<T> {



  final T defaultValue;

  public SingleElementOrDefault(ObservableSource<? extends T> source, T defaultValue) {
    this.source = source;
    this.defaultValue = defaultValue;
  }

  @Override
  public void subscribeActual(SingleObserver<? super T> observer) {
    // A new observer per subscription keeps `value` and `done` separate between subscribers.
    source.subscribe(new DefaultElementObserver<>(observer, defaultValue));
  }

  final ObservableSource<? extends T> source;

  static final class DefaultElementObserver<T> implements Observer<T>, Disposable {

    final SingleObserver<? super T> downstream;

    final T defaultValue;

    Disposable upstream;

    /**
     * `null` means no element yet, which relies on the reactive rule that elements are never
     * `null`.
     */
    T value;

    boolean done;

    DefaultElementObserver(SingleObserver<? super T> downstream, T defaultValue) {
      this.downstream = downstream;
      this.defaultValue = defaultValue;
    }

    @Override
    public void onSubscribe(Disposable d) {
      this.upstream = d;
      // Passing itself on lets a downstream dispose reach the upstream through `dispose`.
      downstream.onSubscribe(this);
    }

    @Override
    public void onError(Throwable e) {
      if (done) {
        // Once terminated, a late error goes to the global plugin handler, so the downstream never
        // receives two terminal signals.
        RxJavaPlugins.onError(e);
        return;
      }
      done = true;
      downstream.onError(e);
    }

    @Override
    public void onNext(T e) {
      if (done) {
        return;
      }

      // A second element makes the sequence invalid.
      if (value != null) {
        done = true;
        // The upstream is disposed before the error is signalled, so no further elements arrive.
        upstream.dispose();
        downstream.onError(new IllegalArgumentException("Sequence contains more than one element!"));
        return;
      }

      value = e;
    }

    @Override
    public void dispose() {
      upstream.dispose();
    }

    @Override
    public boolean isDisposed() {
      return upstream.isDisposed();
    }

    @Override
    public void onComplete() {
      if (done) {
        return;
      }
      done = true;

      T value = this.value;
      // The field is cleared so the observer no longer holds the element after completing.
      this.value = null;

      if (value == null) {
        value = defaultValue;
      }

      // Example: an empty source with default "x" yields `onSuccess("x")`. With a `null` default
      // it yields `NoSuchElementException` instead.
      if (value != null) {
        downstream.onSuccess(value);
      } else {
        downstream.onError(new NoSuchElementException());
      }
    }
  }
}
