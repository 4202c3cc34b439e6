package unnamed

import rx.Observable
import rx.Observer
import rx.Subscriber
import rx.Subscription

typealias EventObserver<T> = Observer<T>

/**
 * A stream on RxJava 1: subscribing runs the source at once, and a throw in the source or in the
 * observer's onNext reaches the observer's onError.
 */
class EventStream<T> private constructor(private val observable: Observable<T>) {
    fun subscribe(observer: EventObserver<T>): Subscription = observable.subscribe(observer)

    companion object {
        fun <T> create(source: (Subscriber<in T>) -> Unit) = EventStream(Observable.unsafeCreate<T> { source(it) })
    }
}
