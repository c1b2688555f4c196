// Stand-in for the RxBus library (not served by Maven Central): only the members this app calls.
package com.eightbitlab.rxbus

import rx.Observable
import rx.Subscription
import rx.subjects.PublishSubject
import rx.subjects.Subject
import rx.subscriptions.CompositeSubscription

/** An event bus on an RxJava 1 PublishSubject; subscriptions are kept per holder until [unregister]. */
object Bus {
    val bus: Subject<Any, Any> = PublishSubject.create<Any>().toSerialized()
    private val holders = HashMap<Any, CompositeSubscription>()

    fun send(event: Any) = bus.onNext(event)

    inline fun <reified T : Any> observe(): Observable<T> = bus.ofType(T::class.java)

    fun unregister(holder: Any) {
        synchronized(holders) { holders.remove(holder) }?.unsubscribe()
    }

    internal fun register(holder: Any, subscription: Subscription) {
        synchronized(holders) { holders.getOrPut(holder) { CompositeSubscription() } }.add(subscription)
    }
}

fun Subscription.registerInBus(holder: Any): Subscription = apply { Bus.register(holder, this) }
