package app.rx.single;

import app.disposal.Releasable;
import app.plugins.ErrorHooks;
import app.reactive.ElementObserver;
import app.reactive.ElementSource;
import app.reactive.ResultObserver;
import app.reactive.SingleResult;

import java.util.NoSuchElementException;

/**
 * Emits the source's only element, or defaultValue if the source completes empty. More than one
 * element ends in an error.
 */
public final class SingleElementOrDefault<T> extends SingleResult<T> {



  final T defaultValue;

  public SingleElementOrDefault(ElementSource<? extends T> source, T defaultValue) {
    this.source = source;
    this.defaultValue = defaultValue;
  }

  @Override
  public void subscribeActual(ResultObserver<? super T> observer) {
    source.subscribe(new DefaultElementObserver<>(observer, defaultValue));
  }

  final ElementSource<? extends T> source;

  /**
   * The done flag makes sure downstream gets exactly one terminal signal.
   */
  static final class DefaultElementObserver<T> implements ElementObserver<T>, Releasable {

    final ResultObserver<? super T> downstream;

    final T defaultValue;

    Releasable upstream;

    T value;

    boolean done;

    DefaultElementObserver(ResultObserver<? super T> downstream, T defaultValue) {
      this.downstream = downstream;
      this.defaultValue = defaultValue;
    }

    @Override
    public void onError(Throwable e) {
      // Downstream already got its terminal signal, so a late error goes to the global hook
      // instead.
      if (done) {
        ErrorHooks.onError(e);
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
        // Upstream is disposed before the error is sent, so no further elements arrive after it.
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
    public void onComplete() {
      if (done) {
        return;
      }
      done = true;

      T value = this.value;
      // The field is cleared before signalling, so the observer no longer holds the element.
      this.value = null;

      // An empty source falls back to defaultValue. If that is also null, downstream gets
      // NoSuchElementException.
      if (value == null) {
        value = defaultValue;
      }

      if (value != null) {
        downstream.onSuccess(value);
      } else {
        downstream.onError(new NoSuchElementException());
      }
    }
  }
}
